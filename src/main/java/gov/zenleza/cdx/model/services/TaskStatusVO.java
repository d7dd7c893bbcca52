/*
 * Holds one row of the task status reference table as a serializable bean: an id and its
 * description, both plain strings that the setters store without any check.
 */
package gov.zenleza.cdx.model.services;

import java.io.Serializable;

/**
 * A task status of the reference table cdx_task_statuses.
 */
public class TaskStatusVO implements Serializable {

    private String taskStatusId;
    private String description;

    public String getTaskStatusId() {
        return taskStatusId;
    }

    public void setTaskStatusId(String taskStatusId) {
        this.taskStatusId = taskStatusId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
