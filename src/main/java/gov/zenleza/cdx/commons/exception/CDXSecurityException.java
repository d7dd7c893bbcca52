/*
 * Both constructors hand their arguments straight to CDXException; the second also keeps the
 * underlying cause.
 */
package gov.zenleza.cdx.commons.exception;

/**
 * CDXException for an authentication or authorization failure.
 */
public class CDXSecurityException extends CDXException {

    public CDXSecurityException(CDXErrorCode errorCode) {
        super(errorCode);
    }

    public CDXSecurityException(CDXErrorCode errorCode, Throwable nestedException) {
        super(errorCode, nestedException);
    }
}
