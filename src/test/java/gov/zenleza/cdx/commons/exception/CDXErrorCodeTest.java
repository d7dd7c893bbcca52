/*
 * Checks that an error code survives Java serialization and still works as a map key, as happens
 * when the code crosses a remote call.
 */
package gov.zenleza.cdx.commons.exception;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import junit.framework.TestCase;

public class CDXErrorCodeTest extends TestCase {

    /** A code that crossed a remote call (a serialized copy) still finds its map entry. */
    public void testCopiedCodeFindsItsMapEntry() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(CDXErrorCode.INVALID_DOCUMENT_ID);
        out.close();
        // The object read back is a separate deserialized instance unless the class resolves it to
        // its constant; the map lookup below succeeds only if equals and hashCode treat the copy
        // as the original.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        HashMap map = new HashMap();
        map.put(CDXErrorCode.INVALID_DOCUMENT_ID, "fault");
        assertEquals("fault", map.get(copy));
    }
}
