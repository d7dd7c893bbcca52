package gov.zenleza.cdx.model.validation;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Validation status of a document. getStatusDesc() is what CDX_DOCUMENTS.VALIDATION_STATUS_ID holds.
 */
public class DocumentValidationStatus implements Serializable {

    private static HashMap table = new HashMap();

    public static final DocumentValidationStatus VALIDATED = new DocumentValidationStatus("VALIDATED");
    public static final DocumentValidationStatus FAILED = new DocumentValidationStatus("FAILED");
    public static final DocumentValidationStatus VALIDATION_NOT_SUPPORTED =
            new DocumentValidationStatus("VALIDATION_NOT_SUPPORTED");
    /** Any other stored status (e.g. CREATED): the document was not validated yet. */
    public static final DocumentValidationStatus NOT_VALIDATED = new DocumentValidationStatus("NOT_VALIDATED");

    private String statusDesc;

    private DocumentValidationStatus(String statusDesc) {
        this.statusDesc = statusDesc;
        table.put(statusDesc, this);
    }

    /**
     * @return the status of that description, NOT_VALIDATED for any other (or null) description
     */
    public static DocumentValidationStatus getStatus(String statusDesc) {
        DocumentValidationStatus status = (statusDesc == null) ? null
                : (DocumentValidationStatus) table.get(statusDesc);
        return (status != null) ? status : NOT_VALIDATED;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    private Object readResolve() {
        return getStatus(statusDesc);
    }

    public String toString() {
        return statusDesc;
    }
}
