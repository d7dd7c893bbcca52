package gov.zenleza.cdx.commons.exception;

/**
 * CDXException for a failure of this server or of its infrastructure.
 */
public class CDXServerException extends CDXException {

    public CDXServerException(CDXErrorCode errorCode, Throwable nestedException) {
        super(errorCode, nestedException);
    }
}
