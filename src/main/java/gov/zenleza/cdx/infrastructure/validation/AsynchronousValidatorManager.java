package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.distributor.DistributorFactory;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.infrastructure.scheduler.TaskManager;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;
import gov.zenleza.cdx.model.validation.AsynchronousDocumentValidationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static methods class responsible for asynchronously validating a document.
 *
 */
public class AsynchronousValidatorManager {
	/**
	 * The same name is used for the node key and for the distributor lookup in validate.
	 */
	public final static String ASYNCHRONOUS_VALIDATOR_DATAFLOW = "Validate";
	public final static NodeKey ASYNCHRONOUS_VALIDATOR_DATAFLOW_KEY = new NodeKey(ASYNCHRONOUS_VALIDATOR_DATAFLOW, NodeVersion.V10);

    public final static String ASYNCHRONOUS_VALIDATOR_AUTH_KEY  = "Validate.Auth";
    public final static String ASYNCHRONOUS_VALIDATOR_USER_KEY = "Validate.User";
    public final static String ASYNCHRONOUS_VALIDATOR_RETURN_KEY = "Validate.Return";	//node URL
    
    public final static String ASYNCHRONOUUS_VALIDATOR_TASK = "VALIDATE";

    /** logger */
    protected static LogInterface log = LogFactory.getLog(AsynchronousValidatorManager.class.getName());
	
	
    /**
     * This method call is just a wrapper for TaskManager and distribute service calls.
     * When called, it creates new task, with an asynchronous validator service in trust dataflow 
     * as a main target, and calls distributor handle to process validation task.
     * 
     * @param info defines validation parameters for the service
     * @param taskParameters given task parameters
     */
	public static void validate(AsynchronousDocumentValidationVO info, Map taskParameters)
	  throws CDXException
    {
		TaskVO validationTask = null;
		try {
            //build parameters set for the task
			String returnUrl = (info.getSendResultTo() == null)? NodeMgr.getUrlByNode(ASYNCHRONOUS_VALIDATOR_RETURN_KEY) : info.getSendResultTo();
			String password = (info.getPassword() == null)? NodeMgr.getUrlByNode(ASYNCHRONOUS_VALIDATOR_AUTH_KEY) : info.getPassword();
			String userId = (info.getUserId() == null)? NodeMgr.getUrlByNode(ASYNCHRONOUS_VALIDATOR_USER_KEY) : info.getUserId();
			Map validateParameters =  new HashMap();
			validateParameters.put("validationDocumentId", info.getDocumentId());
			validateParameters.put("validationDocumentType", info.getDocumentType()); //file type
			validateParameters.put("validationFormat", info.getFormat());
			validateParameters.put("validationType", info.getValidationType());
			validateParameters.put("validationUserId", userId);
			validateParameters.put("validationSendResultTo", returnUrl);
			validateParameters.put("validationPassword", password);
			
			// A caller's map is modified in place, and the validation entries overwrite any caller
			// entries with the same names.
			if (taskParameters == null) {
				taskParameters = validateParameters;
			}
			else {
				taskParameters.putAll(validateParameters);
			}

			
			//building a task
			ArrayList nodeKeys = new ArrayList();
			// The task targets only the Validate dataflow node.
			nodeKeys.add(ASYNCHRONOUS_VALIDATOR_DATAFLOW_KEY);
		 	//create task manually, without help of Task manager, and save it to db
			validationTask = new TaskVO(GUID.getGUID(), 
			    		              "Validate Document",
			        		          new TaskTypeVO(ASYNCHRONOUUS_VALIDATOR_TASK),
							  		  System.currentTimeMillis(),
							  		  taskParameters,
							  		  nodeKeys
			);
			
			//attach the document's transaction to the task
			TransactionVO tx = DocumentMgr.getTransactionForDocument(info.getDocumentId());
			// Stored under the same key as the task's only node.
			validationTask.setTaskTransaction(ASYNCHRONOUS_VALIDATOR_DATAFLOW_KEY, tx);
			
			//save task
			validationTask.setStatus(TaskStatus.InProgress);
			// Saved as InProgress before distribution. A failure in distribute therefore leaves a
			// stored task, which the catch marks Failure.
			TaskManager.saveTask(validationTask);
			
			//distribute task
			DistributorFactory.getDistributor(ASYNCHRONOUS_VALIDATOR_DATAFLOW).distribute(validationTask);
		}
		catch (Throwable t) {
			log.error("AsynchronousValidatorManager could not validate document", t);
			// The task is null when the failure happened while building parameters, and then no
			// status is written.
			if (validationTask != null) {
				validationTask.setStatus(TaskStatus.Failure);
				TaskManager.setTaskStatus(validationTask);
			}
			// Any cause, including a CDXException, is reported as INTERNAL_SERVER_ERROR.
			throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, new Exception("AsynchronousValidatorManager could not validate document", t));
		}
	}
}
