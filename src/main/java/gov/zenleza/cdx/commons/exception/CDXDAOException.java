package gov.zenleza.cdx.commons.exception;

/**
 * CDXException for a database access failure.
 */
public class CDXDAOException extends CDXException {

    public CDXDAOException(CDXErrorCode errorCode, Throwable nestedException) {
        super(errorCode, nestedException);
    }
}
