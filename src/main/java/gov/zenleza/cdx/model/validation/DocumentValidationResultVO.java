/*
 * Records the outcome of validating one document: its id, a DocumentValidationStatus and an
 * optional error text. The three constructors chain, each one adding a single field to the
 * previous one.
 */
package gov.zenleza.cdx.model.validation;

import gov.zenleza.cdx.model.document.DocumentVO;

import java.io.Serializable;

/**
 * The outcome of validating one document: its status and, on failure, the error message.
 */
public class DocumentValidationResultVO implements Serializable {

    private String docId;
    private DocumentValidationStatus validationStatus;
    private String errorMessage;

    public DocumentValidationResultVO(DocumentValidationStatus validationStatus) {
        this.validationStatus = validationStatus;
    }

    /**
     * Keeps only the document's id, not the document itself, and accepts a null document, which
     * leaves docId null.
     */
    public DocumentValidationResultVO(DocumentVO document, DocumentValidationStatus validationStatus) {
        this(validationStatus);
        this.docId = (document != null) ? document.getID() : null;
    }

    /**
     * Stores error.toString(), that is the class name plus the message, so the exception object is
     * not kept; a null error leaves the message null.
     */
    public DocumentValidationResultVO(DocumentVO document, DocumentValidationStatus validationStatus,
            Exception error) {
        this(document, validationStatus);
        this.errorMessage = (error != null) ? error.toString() : null;
    }

    public String getDocId() { return docId; }

    public DocumentValidationStatus getValidationStatus() { return validationStatus; }
    public void setValidationStatus(DocumentValidationStatus validationStatus) {
        this.validationStatus = validationStatus;
    }

    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    /**
     * docId and errorMessage print as "null" when they are unset.
     */
    public String toString() {
        return new StringBuffer("DocumentValidationResultVO[document=").append(docId).append(", status=")
                .append(validationStatus).append(", error=").append(errorMessage).append("]").toString();
    }
}
