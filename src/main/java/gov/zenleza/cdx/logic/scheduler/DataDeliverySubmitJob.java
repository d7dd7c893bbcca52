package gov.zenleza.cdx.logic.scheduler;

import gov.zenleza.cdx.axis.v10.client.NetworkNodeLocator;
import gov.zenleza.cdx.axis.v10.impl.DocumentConverter;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.auditor.Audit;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.infrastructure.scheduler.TaskManager;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.logic.requestor.NAASManager;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <p>
 * <code>DataDeliverySubmitJob</code> delivers the documents of a transaction to the node that
 * requested them (Node v1.0 Submit at the node's V10 URL).
 * </p>
 */
public class DataDeliverySubmitJob implements Job {

    /** task type of the submit tasks */
    public static final String SUBMIT_TASK = "SUBMIT";

    protected static LogInterface log = LogFactory.getLog(DataDeliverySubmitJob.class.getName());
    protected static Audit audit = new Audit(DataDeliverySubmitJob.class.getName());

    public DataDeliverySubmitJob() {
    }

    /**
     * Submits the documents of the task's transaction to the task's node; the transaction ends
     * COMPLETED and the task Success, or FAILED and Failure.
     */
    public void execute(final JobExecutionContext context) throws JobExecutionException {
        TaskVO task = BaseJob.getTask(context);
        String transactionId = null;
        try {
            task.setStatus(TaskStatus.InProgress);
            TaskManager.setTaskStatus(task);

            NodeKey nodeKey = (NodeKey) task.getTaskNodeKeys().iterator().next();
            transactionId = task.getTaskTransaction(nodeKey).getTransactionID();
            audit.info(transactionId, new StringBuffer("Submitting documents to: ").append(nodeKey.getID()).toString());

            String remoteTransactionId = submit(nodeKey, task.getTaskParameters(), transactionId);

            TransactionMgr.updateTransactionStatus(transactionId, Status.COMPLETED);
            audit.success(transactionId, new StringBuffer("Documents submitted to ").append(nodeKey.getID())
                    .append(", its transaction: ").append(remoteTransactionId).toString());
            task.setStatus(TaskStatus.Success);
            TaskManager.setTaskStatus(task);
        } catch (CDXException ex) {
            task.setStatus(TaskStatus.Failure);
            try {
                TaskManager.setTaskStatus(task);
                if (transactionId != null) {
                    TransactionMgr.updateTransactionStatus(transactionId, Status.FAILED);
                }
            } catch (CDXException cdxe) {
            }
            log.error("Failed To Perform the Submit Task", ex);
            audit.failure(transactionId, ex.getMessage(), ex);
            throw new JobExecutionException(ex);
        }
    }

    /**
     * Signs in at the node with the login of the parameters and submits the documents, which the
     * node stores under a new transaction of its own.
     * 
     * @return the node's transaction id
     */
    private static String submit(NodeKey nodeKey, Map parameters, String transactionId) throws CDXException {
        NodeVersionVO node = NodeMgr.getNodeByNodeKey(nodeKey);
        AuthTokenVO token = NAASManager.executeLogin(node, BaseJob.getLogin(parameters));

        NodeDocument[] documents = DocumentConverter.DocumentListToCdx(
                DocumentMgr.getAllDocuments(transactionId), NodeDocument.ATTACHMENT);
        try {
            return new NetworkNodeLocator().getNetworkNodePortType(new URL(node.getUrl())).submit(
                    token.getToken(), null, (String) parameters.get("DataFlowKey"), documents);
        } catch (Exception ex) {
            throw new CDXException(CDXErrorCode.REQUESTOR_SUBMIT_SERVICE_ERROR, ex);
        }
    }

    /**
     * schedule the submit of a transaction's documents to the node that requested them
     * 
     * @param nodeKey the requesting node
     * @param parameters task parameters (String values): DataFlowKey, and NodeUserId /
     *            NodeCredential for the sign-in (else the node's own account)
     * @param transactionVO the transaction whose documents are submitted
     * @return a TaskVO corresponding to the job scheduled
     * @throws CDXException
     */
    public static TaskVO schedule(final NodeKey nodeKey, final Map parameters, final TransactionVO transactionVO)
            throws CDXException {
        ArrayList nodeKeys = new ArrayList();
        nodeKeys.add(nodeKey);
        TaskVO taskVO = new TaskVO(GUID.getGUID(), "Submit to Requesting Node", new TaskTypeVO(SUBMIT_TASK),
                System.currentTimeMillis(), parameters, nodeKeys);
        taskVO.setTaskTransaction(nodeKey, transactionVO);
        taskVO.setStatus(TaskStatus.NotStarted);
        TaskManager.saveTask(taskVO);
        BaseJob.schedule(taskVO.getTaskID(), DataDeliverySubmitJob.class);
        return taskVO;
    }
}
