package gov.zenleza.cdx.model.auditor;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Status of an audited action. toString() is the id stored in CDX_AUDIT_EVENTS.ACTION_STATUS_ID.
 */
public class ActionStatus implements Serializable {

    private static HashMap table = new HashMap();

    public static final ActionStatus SUCCESS = register(new ActionStatus("SUCCESS"));
    public static final ActionStatus FAILURE = register(new ActionStatus("FAILURE"));
    public static final ActionStatus INFO = register(new ActionStatus("INFO"));

    private String id;

    public ActionStatus(String id) {
        this.id = id;
    }

    private static ActionStatus register(ActionStatus status) {
        table.put(status.id, status);
        return status;
    }

    /**
     * Looks the id up case-insensitively among the constants; any other id gives a new status
     * carrying it, null gives null.
     */
    public static ActionStatus getObjectById(String id) {
        if (id == null)
            return null;
        ActionStatus status = (ActionStatus) table.get(id.toUpperCase());
        return (status != null) ? status : new ActionStatus(id);
    }

    private Object readResolve() {
        return getObjectById(id);
    }

    public String toString() {
        return id;
    }
}
