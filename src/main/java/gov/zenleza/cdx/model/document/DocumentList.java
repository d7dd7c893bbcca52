/*
 * Collects the documents of one dataflow in insertion order, together with the transaction they
 * belong to. Documents come in either ready-made or built from a type id and a dataflow name, and
 * toString summarises the list by document name.
 */
package gov.zenleza.cdx.model.document;

import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Documents of one dataflow, in the order they were added, with their transaction.
 */
public class DocumentList implements Serializable {

    private DataflowTypeVO dataflowType;
    private TransactionVO transaction;
    /**
     * Holds DocumentVO elements only, because toString casts every element; getDocuments hands out
     * this list itself, so changes made through it show up here.
     */
    private List documents = new ArrayList();

    public DocumentList(DataflowTypeVO dataflowType) {
        this.dataflowType = dataflowType;
    }

    public void setDataFlowType(DataflowTypeVO dataflowType) {
        this.dataflowType = dataflowType;
    }

    public TransactionVO getTransaction() { return transaction; }
    public void setTransaction(TransactionVO transaction) { this.transaction = transaction; }

    public Collection getDocuments() {
        return documents;
    }

    public void addDocument(DocumentVO document) {
        documents.add(document);
    }

    /**
     * Adds a new document (without id) built from a type id and a dataflow name.
     */
    public void addDocument(String name, String documentType, String dataflowType, byte[] data) {
        // The id stays null, and an unknown document type id gives a null DocumentType rather than
        // an error; the new document starts with status CREATED.
        documents.add(new DocumentVO(null, name, DocumentType.getDocumentTypeById(documentType),
                new DataflowTypeVO(dataflowType), data));
    }

    /**
     * @return dataflow, transaction id and the document names
     */
    public String toString() {
        // A missing transaction prints as null, so the summary works before setTransaction is
        // called.
        StringBuffer sb = new StringBuffer("DocumentList[dataflow=").append(dataflowType)
                .append(", transaction=").append(transaction == null ? null : transaction.getTransactionID())
                .append(", documents=");
        for (Iterator it = documents.iterator(); it.hasNext();) {
            // The comma is added only when another name follows, e.g. names a, b and c give
            // "a,b,c" with no trailing comma.
            sb.append(((DocumentVO) it.next()).getName()).append(it.hasNext() ? "," : "");
        }
        return sb.append("]").toString();
    }
}
