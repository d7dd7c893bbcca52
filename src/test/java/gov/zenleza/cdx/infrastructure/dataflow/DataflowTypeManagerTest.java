/*
 * Runs one dataflow type through DataflowTypeManager: add it, find it in the full list, validate
 * it, delete it, then expect validation to fail with INVALID_DATA_FLOW_TYPE.
 */
package gov.zenleza.cdx.infrastructure.dataflow;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;

import junit.framework.TestCase;

public class DataflowTypeManagerTest extends TestCase {

    public void testAddCheckDelete() throws Exception {
        DataflowTypeManager.addDataflow(new DataflowTypeVO("TEST_FLOW"));
        // Each lookup uses a fresh DataflowTypeVO with the same name, so contains and isValid must
        // match by value.
        assertTrue(DataflowTypeManager.getAllDataflows().contains(new DataflowTypeVO("TEST_FLOW")));
        DataflowTypeManager.isValid(new DataflowTypeVO("TEST_FLOW"));

        DataflowTypeManager.deleteDataflow(new DataflowTypeVO("TEST_FLOW"));
        try {
            DataflowTypeManager.isValid(new DataflowTypeVO("TEST_FLOW"));
            fail("an unknown dataflow must be rejected");
        } catch (CDXException e) {
            assertSame(CDXErrorCode.INVALID_DATA_FLOW_TYPE, e.getCDXErrorCode());
        }
    }
}
