/*
 * Immutable wrapper of a document status id whose toString returns that id unchanged, so it can be
 * printed or stored as is.
 */
package gov.zenleza.cdx.model.document;

import java.io.Serializable;

/**
 * Status of a stored document (CDX_DOCUMENTS.VALIDATION_STATUS_ID).
 */
public class DocumentStatusVO implements Serializable {

    private String id;

    public DocumentStatusVO(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return id;
    }
}
