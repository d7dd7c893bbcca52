/*
 * Static facade over TaskDAO that inserts a new task, loads one by id, and writes a task's current
 * status.
 */
package gov.zenleza.cdx.infrastructure.scheduler;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.scheduler.dao.TaskDAO;
import gov.zenleza.cdx.model.scheduler.TaskVO;

/**
 * Stores and loads the scheduler's tasks.
 */
public class TaskManager {

    private TaskManager() {
    }

    public static void saveTask(TaskVO task) throws CDXException {
        TaskDAO.insertTask(task);
    }

    public static TaskVO loadTask(String taskId) throws CDXException {
        return TaskDAO.loadTask(taskId);
    }

    public static void setTaskStatus(TaskVO task) throws CDXException {
        // Only the status is written under the task's id; other changed task fields are not saved.
        TaskDAO.setTaskStatus(task.getTaskID(), task.getStatus());
    }
}
