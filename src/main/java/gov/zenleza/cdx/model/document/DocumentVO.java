/*
 * Carries one document of a dataflow: its id, name, type, dataflow, raw content bytes and status.
 * The five-argument constructor delegates to the four-argument one and then adds the content, so
 * both share the same field setup. The no-argument constructor leaves everything null except the
 * status.
 */
package gov.zenleza.cdx.model.document;

import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;

import java.io.Serializable;

/**
 * A document of a dataflow with its content. A new document has status CREATED.
 */
public class DocumentVO implements Serializable {

    private String id;
    private String name;
    private DocumentType documentType;
    private DataflowTypeVO dataflowType;
    /**
     * Content bytes; getData and setData pass this same array in and out, so a caller who changes
     * the array also changes the document's content.
     */
    private byte[] data;
    /**
     * Every new instance starts as CREATED, whichever constructor is used, until setStatus
     * replaces it.
     */
    private DocumentStatusVO status = new DocumentStatusVO("CREATED");

    public DocumentVO() {
    }

    public DocumentVO(String id, String name, DocumentType documentType, DataflowTypeVO dataflowType) {
        this.id = id;
        this.name = name;
        this.documentType = documentType;
        this.dataflowType = dataflowType;
    }

    public DocumentVO(String id, String name, DocumentType documentType, DataflowTypeVO dataflowType,
            byte[] data) {
        // The field initializers, including the CREATED status, run before this call's body, so
        // only data is left to set here.
        this(id, name, documentType, dataflowType);
        this.data = data;
    }

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public DocumentType getDocumentType() { return documentType; }
    public void setDocumentType(DocumentType documentType) { this.documentType = documentType; }

    public DataflowTypeVO getDataflowTypeVO() { return dataflowType; }
    public void setDataFlowType(DataflowTypeVO dataflowType) { this.dataflowType = dataflowType; }

    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }

    public DocumentStatusVO getStatus() { return status; }
    public void setStatus(DocumentStatusVO status) { this.status = status; }

    /**
     * @return id, name, type, dataflow, status and content size (not the content)
     */
    public String toString() {
        // The size is the byte count of the content; both null content and an empty array print as
        // 0, and the bytes themselves are never printed.
        return new StringBuffer("DocumentVO[id=").append(id).append(", name=").append(name)
                .append(", type=").append(documentType).append(", dataflow=").append(dataflowType)
                .append(", status=").append(status)
                .append(", size=").append(data == null ? 0 : data.length).append("]").toString();
    }
}
