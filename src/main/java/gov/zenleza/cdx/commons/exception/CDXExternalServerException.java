package gov.zenleza.cdx.commons.exception;

/**
 * CDXException for a remote or external server that could not be reached.
 */
public class CDXExternalServerException extends CDXException {

    public CDXExternalServerException(CDXErrorCode errorCode) {
        super(errorCode);
    }

    public CDXExternalServerException(CDXErrorCode errorCode, Throwable nestedException) {
        super(errorCode, nestedException);
    }
}
