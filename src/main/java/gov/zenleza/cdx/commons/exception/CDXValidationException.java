package gov.zenleza.cdx.commons.exception;

/**
 * CDXException for invalid input or a key that was not found.
 */
public class CDXValidationException extends CDXException {

    public CDXValidationException(CDXErrorCode errorCode) {
        super(errorCode);
    }

    public CDXValidationException(CDXErrorCode errorCode, Throwable nestedException) {
        super(errorCode, nestedException);
    }
}
