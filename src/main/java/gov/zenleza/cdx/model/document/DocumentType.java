package gov.zenleza.cdx.model.document;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Type of a document. toString() is the id stored in CDX_DOCUMENTS.DOCUMENT_TYPE_ID.
 */
public class DocumentType implements Serializable {

    private static HashMap table = new HashMap();

    public static final DocumentType XML = new DocumentType("XML");
    public static final DocumentType FLAT = new DocumentType("FLAT");
    public static final DocumentType BINARY = new DocumentType("BINARY");
    public static final DocumentType OTHER = new DocumentType("OTHER");
    public static final DocumentType ZIP = new DocumentType("ZIP");
    public static final DocumentType HEADER = new DocumentType("HEADER");

    private String id;

    private DocumentType(String id) {
        this.id = id;
        table.put(id, this);
    }

    /**
     * @return the constant of that id, or null for an unknown id
     */
    public static DocumentType getDocumentTypeById(String id) {
        return (DocumentType) table.get(id);
    }

    private Object readResolve() {
        return getDocumentTypeById(id);
    }

    public String toString() {
        return id;
    }
}
