package gov.zenleza.cdx.model.scheduler;

import java.io.Serializable;

/**
 * An advanced task search: a complete SELECT giving a TASK_ID column, without bind parameters.
 */
public class SearchVO implements Serializable {

    private String taskSQL;

    public SearchVO(String taskSQL) {
        this.taskSQL = taskSQL;
    }

    public String getTaskSQL() {
        return taskSQL;
    }
}
