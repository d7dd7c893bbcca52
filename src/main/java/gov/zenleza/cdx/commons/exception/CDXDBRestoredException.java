package gov.zenleza.cdx.commons.exception;

/**
 * An exception read back from the database: only its printed stack trace was stored.
 */
public class CDXDBRestoredException extends CDXException {

    private String storedPrintStack;

    public CDXDBRestoredException(String storedPrintStack) {
        super(CDXErrorCode.RESTORED_EXCEPTION);
        this.storedPrintStack = storedPrintStack;
    }

    public String getStoredPrintStack() {
        return storedPrintStack;
    }
}
