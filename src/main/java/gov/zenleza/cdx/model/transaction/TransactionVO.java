/*
 * Carries a transaction between layers as a serializable bean: its id, its Status constant, who
 * created it and who last updated it, and the creation time.
 */
package gov.zenleza.cdx.model.transaction;

import java.io.Serializable;

/**
 * A transaction: the unit under which documents are exchanged (CDX_TRANSACTIONS).
 */
public class TransactionVO implements Serializable {

    private String transactionID;
    private Status status;
    private String createdBy;
    /**
     * Stays 0 until setCreatedTime is called.
     */
    private long createdTime;
    /**
     * Write-only, since there is no getter; the value shows up only in toString.
     */
    private String updatedBy;

    public String getTransactionID() { return transactionID; }
    public void setTransactionID(String transactionID) { this.transactionID = transactionID; }

    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }

    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }

    public long getCreatedTime() { return createdTime; }
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }

    public void setUpdatedBy(String updatedBy) { this.updatedBy = updatedBy; }

    /**
     * Builds a summary for logs; a null field prints as the text "null" because
     * StringBuffer.append writes it that way, and createdTime is not included.
     */
    public String toString() {
        return new StringBuffer("TransactionVO[id=").append(transactionID).append(", status=")
                .append(status).append(", createdBy=").append(createdBy).append(", updatedBy=")
                .append(updatedBy).append("]").toString();
    }
}
