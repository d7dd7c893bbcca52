package gov.zenleza.cdx.commons.basedao.dao.wrapper;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Makes BLOB values for the DAOs that store document content.
 */
public class BlobManager {

    /**
     * @return a new BLOB of the connection holding the given bytes, to be bound on that connection
     */
    public static Blob createBlob(Connection connection, byte[] data) throws SQLException {
        Blob blob = connection.createBlob();
        blob.setBytes(1, data);
        return blob;
    }
}
