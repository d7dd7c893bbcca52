package gov.zenleza.cdx.logic.scheduler;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXSchedulerException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.scheduler.TaskManager;
import gov.zenleza.cdx.infrastructure.scheduler.dao.TaskDAO;
import gov.zenleza.cdx.logic.serviceprovider.ServiceProviderEngine;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <p>
 * <code>DataflowSolicitJob</code> runs the solicit of a transaction through its service
 * provider. The solicit task recorded for the transaction keeps the parameters of the solicit.
 * </p>
 */
public class DataflowSolicitJob implements Job {

    /** task type of the solicit tasks */
    public static final String SOLICIT_TASK = "SOLICIT";

    protected static LogInterface log = LogFactory.getLog(DataflowSolicitJob.class.getName());

    public DataflowSolicitJob() {
    }

    /**
     * Runs ServiceProviderEngine.solicit with the task's parameters. A rerun date asked for by the
     * service provider reschedules the job at that date.
     */
    public void execute(final JobExecutionContext context) throws JobExecutionException {
        TaskVO task = BaseJob.getTask(context);
        try {
            task.setStatus(TaskStatus.InProgress);
            TaskManager.setTaskStatus(task);

            TransactionVO transactionVO = (TransactionVO) task.getTransactions().iterator().next();
            ServiceProviderEngine.solicit(transactionVO.getTransactionID(), task.getTaskParameters());

            task.setStatus(TaskStatus.Success);
            TaskManager.setTaskStatus(task);
        } catch (CDXSchedulerException ex) {
            if (ex.getRerunDate() == null) {
                fail(task, ex);
            } else {
                task.setStatus(TaskStatus.NotStarted);
                setStatus(task);
                BaseJob.reschedule(task.getTaskID(), ex.getRerunDate());
            }
        } catch (CDXException ex) {
            fail(task, ex);
        }
    }

    private static void fail(TaskVO task, Exception ex) throws JobExecutionException {
        task.setStatus(TaskStatus.Failure);
        setStatus(task);
        log.error("Failed To Perform the Solicit Task", ex);
        throw new JobExecutionException(ex);
    }

    private static void setStatus(TaskVO task) {
        try {
            TaskManager.setTaskStatus(task);
        } catch (CDXException cdxe) {
            log.error("Could not save the status of task " + task.getTaskID(), cdxe);
        }
    }

    /**
     * @param transactionId transaction of a solicit
     * @return the parameters of the solicit task recorded for the transaction
     * @throws CDXException INVALID_TRANSACTION_ID when the transaction has no solicit task
     */
    public static Map loadParameters(String transactionId) throws CDXException {
        String taskId = TaskDAO.getTaskIdByTransactionIdAndTaskType(transactionId, SOLICIT_TASK);
        return TaskManager.loadTask(taskId).getTaskParameters();
    }

    /**
     * Records the solicit task of the transaction and schedules its run.
     * 
     * @param transactionVO the solicit's transaction
     * @param parameters the solicit parameters (String values; DataFlowKey and ServiceTypeKey)
     * @param runDate when the solicit runs
     * @return the task scheduled
     * @throws CDXException
     */
    public static TaskVO schedule(TransactionVO transactionVO, Map parameters, Date runDate)
            throws CDXException {
        // As for validation tasks, the dataflow stands as the task's node.
        NodeKey nodeKey = new NodeKey((String) parameters.get("DataFlowKey"), NodeVersion.V10);
        ArrayList nodeKeys = new ArrayList();
        nodeKeys.add(nodeKey);
        TaskVO taskVO = new TaskVO(GUID.getGUID(), "Solicit from Service Provider",
                new TaskTypeVO(SOLICIT_TASK), runDate.getTime(), parameters, nodeKeys);
        taskVO.setTaskTransaction(nodeKey, transactionVO);
        taskVO.setStatus(TaskStatus.NotStarted);
        TaskManager.saveTask(taskVO);
        BaseJob.schedule(taskVO.getTaskID(), runDate, 0, DataflowSolicitJob.class);
        return taskVO;
    }
}
