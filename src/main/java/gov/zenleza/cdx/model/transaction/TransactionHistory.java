/*
 * Carries one transaction of a history report as a serializable bean: id, status, dataflow name
 * and creation time, plus the list of its documents.
 */
package gov.zenleza.cdx.model.transaction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A transaction as reported in a history, with its documents (DocumentHistory).
 */
public class TransactionHistory implements Serializable {

    private String id;
    private String status;
    private String dataflow;
    private Date creationTime;
    /**
     * Starts empty and has no setter, so documents are added by calling add on the list that
     * getDocuments returns; this class never replaces the list.
     */
    private List documents = new ArrayList();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getDataflow() { return dataflow; }
    public void setDataflow(String dataflow) { this.dataflow = dataflow; }

    public Date getCreationTime() { return creationTime; }
    public void setCreationTime(Date creationTime) { this.creationTime = creationTime; }

    public List getDocuments() { return documents; }
}
