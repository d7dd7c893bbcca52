/*
 * Carries a request to validate an already stored document. Every field is fixed by the single
 * constructor and only read afterwards, because the class has no setters.
 */
package gov.zenleza.cdx.model.validation;

import java.io.Serializable;

/**
 * A request to validate a stored document asynchronously through the Validate distributor.
 */
public class AsynchronousDocumentValidationVO implements Serializable {

    private String documentId;
    private String documentType;
    private String format;
    private String validationType;
    private String userId;
    private String password;
    private String sendResultTo;

    /**
     * Takes seven strings in a fixed order (document id, type, format, validation type, user,
     * password, result address), so swapped arguments still compile; nothing is checked for null.
     */
    public AsynchronousDocumentValidationVO(String documentId, String documentType, String format,
            String validationType, String userId, String password, String sendResultTo) {
        this.documentId = documentId;
        this.documentType = documentType;
        this.format = format;
        this.validationType = validationType;
        this.userId = userId;
        this.password = password;
        this.sendResultTo = sendResultTo;
    }

    public String getDocumentId() { return documentId; }

    public String getDocumentType() { return documentType; }

    public String getFormat() { return format; }

    public String getValidationType() { return validationType; }

    public String getUserId() { return userId; }

    public String getPassword() { return password; }

    public String getSendResultTo() { return sendResultTo; }
}
