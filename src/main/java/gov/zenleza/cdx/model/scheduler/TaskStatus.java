package gov.zenleza.cdx.model.scheduler;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Status of a scheduler task. toString() is the id stored in CDX_TASKS.TASK_STATUS_ID.
 */
public class TaskStatus implements Serializable {

    private static HashMap table = new HashMap();

    public static final TaskStatus NotStarted = new TaskStatus("NotStarted");
    public static final TaskStatus InProgress = new TaskStatus("InProgress");
    public static final TaskStatus Success = new TaskStatus("Success");
    public static final TaskStatus Failure = new TaskStatus("Failure");

    private String id;

    private TaskStatus(String id) {
        this.id = id;
        table.put(id, this);
    }

    /**
     * @return the constant of that id, or null for an unknown id
     */
    public static TaskStatus getTaskStatusByID(String id) {
        return (TaskStatus) table.get(id);
    }

    private Object readResolve() {
        return getTaskStatusByID(id);
    }

    public String toString() {
        return id;
    }
}
