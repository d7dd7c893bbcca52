package gov.zenleza.cdx.model.scheduler;

import java.io.Serializable;

/**
 * Type of a scheduler task (CDX_TASK_TYPES.TASK_TYPE_ID), e.g. QUERY, VALIDATE, DOWNLOAD.
 */
public class TaskTypeVO implements Serializable {

    private String type;

    public TaskTypeVO(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String toString() {
        return type;
    }
}
