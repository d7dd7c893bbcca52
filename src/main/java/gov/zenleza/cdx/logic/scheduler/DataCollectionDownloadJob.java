/*
 * Runs as a Quartz job that downloads one dataflow's documents from a remote node, stores them and
 * hands them to that dataflow's distributor, tracking progress on both the task and its
 * transaction. The static schedule method creates and saves a DOWNLOAD task with the dataflow key
 * and one node key bound to a transaction. It then has BaseJob run that task at once under its
 * task id. When the job fires, execute reloads the task by the job name, marks it in progress and
 * calls executeNode. executeNode moves the transaction to pending, then to processed or failed,
 * and every outcome is audited under the transaction id.
 */
package gov.zenleza.cdx.logic.scheduler;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.auditor.Audit;
import gov.zenleza.cdx.infrastructure.distributor.DistributorFactory;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.infrastructure.scheduler.TaskManager;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.logic.requestor.DownloadManager;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.distributor.Distributor;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.security.LoginVO;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <p>
 * <code>DataCollectionDownloadJob</code> is a job that downloads data from a
 * remote node.
 * </p>
 * 
 */
public class DataCollectionDownloadJob implements Job {

    protected static LogInterface log = LogFactory.getLog(DataCollectionDownloadJob.class.getName());
    /**
     * Audit entries are keyed by transaction id; log receives the diagnostic error output.
     */
    protected static Audit audit = new Audit(DataCollectionDownloadJob.class.getName());

    /**
     * Quartz makes a new instance with this constructor for each run, so no state is kept between
     * runs.
     */
    public DataCollectionDownloadJob() {
    }

    /**
     * method that runs data collection command when appropriate
     * 
     * @param context
     * @throws JobExecutionException
     */
    public void execute(final JobExecutionContext context) throws JobExecutionException {

        // If the task cannot be loaded, JobExecutionException is thrown before the try, so no
        // status or audit update is made.
        TaskVO task = BaseJob.getTask(context);
        String transactionId = null;
        try {
            // InProgress is saved before any work so the task record shows the run has started.
            task.setStatus(TaskStatus.InProgress);
            TaskManager.setTaskStatus(task);

            Map serviceParameters = task.getTaskParameters();
            Collection taskNodeKeys = task.getTaskNodeKeys();
            // Only the first node key is used; schedule below stores exactly one.
            NodeKey nodeKey = (NodeKey) taskNodeKeys.iterator().next();
            // schedule bound this transaction to the node key through setTaskTransaction.
            TransactionVO transactionVO = task.getTaskTransaction(nodeKey);
            transactionId = transactionVO.getTransactionID();
            audit.info(transactionId, new StringBuffer("Collecting data from: ").append(nodeKey.getID()).toString());

            DocumentList documentList = executeNode(nodeKey, serviceParameters, transactionVO);

            audit.success(transactionId, documentList.toString());
            task.setStatus(TaskStatus.Success);
            TaskManager.setTaskStatus(task);

        } catch (CDXException ex) {
            // The task is marked Failure; an error while saving that status is swallowed, so the
            // original exception is still the one audited and rethrown.
            task.setStatus(TaskStatus.Failure);
            try {
                TaskManager.setTaskStatus(task);
            } catch (CDXException cdxe) {
            }
            log.error("Failed To Perform the Download Task", ex);
            audit.failure(transactionId, ex.getMessage(), ex);
            // Rethrowing as JobExecutionException reports the failed run to Quartz.
            throw new JobExecutionException(ex);
        }
    }
    
    private DocumentList executeNode(NodeKey nodeKey, Map serviceParameters, TransactionVO transactionVO) throws CDXException {
        
        // The dataflow key that schedule set from DataflowTypeVO.toString(); it selects the
        // download dataflow, the node record used for distribution and the distributor.
        String dataFlow = (String) serviceParameters.get("DataFlowKey");

        // The transaction goes to PENDING before the download and to PROCESSED once the documents
        // are stored. Any CDXException in between, distribution included, sets it to FAILED.
        try {
            //Setting the status to PENDING.
            TransactionMgr.updateTransactionStatus(transactionVO.getTransactionID(), Status.PENDING);
            
            // Looks up the remote node record for the task's node key; it is passed to the
            // download call.
            NodeVersionVO nodeVersionVO = NodeMgr.getNodeByNodeKey(nodeKey);
            // The parameters from schedule have no NodeUserId, so getLogin falls back to the
            // configured credentials.
            LoginVO login = BaseJob.getLogin(serviceParameters);

            /* downloading the data from the node */
            DocumentList documentList = DownloadManager.dowload(login, transactionVO.getTransactionID(), nodeVersionVO, dataFlow, null);
            documentList.setTransaction(transactionVO);

            DocumentMgr.createDocuments(transactionVO, documentList);
            
            //Setting the status to PROCESSED after persisting the documents.
            TransactionMgr.updateTransactionStatus(transactionVO.getTransactionID(), Status.PROCESSED);
            
            /* Queue for Distribution */
            NodeVO nodeVO = NodeMgr.getNode(dataFlow);
            AuthTokenVO authVO = new AuthTokenVO();
            // The client host IP for distribution comes from the node record found by the dataflow
            // key, not from the remote node key.
            authVO.setClientHostIP(nodeVO.getHostIp());
            
            Distributor distributor = DistributorFactory.getDistributor(dataFlow);
            distributor.prepareDistribution(authVO, documentList);
            
            return documentList;
            
        }catch(RemoteException remoteException) {
            // A RemoteException is audited as a failed prepareDistribution call and rethrown as
            // SERVICEPROVIDER_REMOTE_CALL_FAILED without changing the transaction status; execute
            // then records the task failure.
            audit.failure(transactionVO.getTransactionID(), new StringBuffer("Remote prepareDistribution call for dataflow [").append(dataFlow).append("] failed.").toString(), remoteException);
            throw new CDXException(CDXErrorCode.SERVICEPROVIDER_REMOTE_CALL_FAILED);
        }
        catch (CDXException cdxException) {
            //Setting the status to FAILURE if some exeption occurs during the download process.
            TransactionMgr.updateTransactionStatus(transactionVO.getTransactionID(), Status.FAILED);
            // The same exception is rethrown so execute can mark the task Failure and audit it.
            log.error("Failed to Execute Download Request for the Node", cdxException);
            throw cdxException;
        }
        
    }

    /**
     * schedule a collect data flow
     * 
     * @param nodeKey nodeKey of the node to collect data from
     * @param dataflowType dataflow type of the collection (i.e. download)
     * @param transactionVO associated transaction
     * @return a TaskVO corresponding to the job scheduled
     * @throws CDXException
     */
    public static TaskVO schedule(final NodeKey nodeKey, final DataflowTypeVO dataflowType, final TransactionVO transactionVO) throws CDXException {
        // The only task parameter is DataFlowKey, which executeNode reads back.
        HashMap parameters = new HashMap();
        parameters.put("DataFlowKey", dataflowType.toString());
        ArrayList nodeKeys = new ArrayList();
        nodeKeys.add(nodeKey);
        // The task id is a new GUID. It becomes the Quartz job name, which BaseJob.getTask later
        // uses to reload this task.
        TaskVO taskVO = new TaskVO(GUID.getGUID(), "Download from Remote Node", new TaskTypeVO("DOWNLOAD"), System.currentTimeMillis(), parameters, nodeKeys);
        taskVO.setTaskTransaction(nodeKey, transactionVO);
        taskVO.setStatus(TaskStatus.NotStarted);
        // The task has to be saved before BaseJob.schedule, because the job can fire at once and
        // loads the task by id.
        TaskManager.saveTask(taskVO);
        // Schedules a durable one-shot job that runs immediately. If scheduling fails,
        // INTERNAL_SERVER_ERROR is thrown while the task stays saved as NotStarted.
        BaseJob.schedule(taskVO.getTaskID(), DataCollectionDownloadJob.class);
        return taskVO;
    }
}
