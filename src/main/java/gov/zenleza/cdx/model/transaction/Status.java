package gov.zenleza.cdx.model.transaction;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Status of a transaction. toString() is the id stored in CDX_TRANSACTIONS.TRANS_STATUS_ID;
 * REPORT also marks report documents in CDX_DOCUMENTS.VALIDATION_STATUS_ID.
 */
public class Status implements Serializable {

    private static HashMap table = new HashMap();

    public static final Status RECEIVED = new Status("RECEIVED");
    public static final Status PENDING = new Status("PENDING");
    public static final Status PROCESSED = new Status("PROCESSED");
    public static final Status COMPLETED = new Status("COMPLETED");
    public static final Status FAILED = new Status("FAILED");
    public static final Status REPORT = new Status("REPORT");

    private String id;

    private Status(String id) {
        this.id = id;
        table.put(id, this);
    }

    /**
     * @return the constant of that id, or null for an unknown id
     */
    public static Status getStatusById(String id) {
        return (Status) table.get(id);
    }

    private Object readResolve() {
        return getStatusById(id);
    }

    public String toString() {
        return id;
    }
}
