/*
 * Routes query and solicit requests to a ServiceProvider chosen by dataflow and service name, and
 * writes audit entries keyed by the transaction id. query and prepareSolicit build their parameter
 * map from a QueryVO. solicit works from a map passed in, while notifySolicit and finalizeSolicit
 * load theirs through DataflowSolicitJob.loadParameters; these three read "ServiceTypeKey" and
 * "DataFlowKey" from that map. Solicit results are stored through DocumentMgr and set the
 * transaction status in TransactionMgr to PROCESSED, PENDING, COMPLETED or FAILED. When
 * "RequestorUrlKey" is present, a DataDeliverySubmitJob is scheduled to deliver the documents
 * back. A RemoteException from a provider is always rethrown as a CDXException with
 * SERVICEPROVIDER_REMOTE_CALL_FAILED.
 */
package gov.zenleza.cdx.logic.serviceprovider;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXSchedulerException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.tools.MapToStringConverter;
import gov.zenleza.cdx.infrastructure.auditor.Audit;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.infrastructure.servicelookup.ServiceLookupMgr;
import gov.zenleza.cdx.infrastructure.serviceprovider.ServiceProviderFactory;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.logic.scheduler.DataDeliverySubmitJob;
import gov.zenleza.cdx.logic.scheduler.DataflowSolicitJob;
import gov.zenleza.cdx.model.commons.QueryVO;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.serviceprovider.ServiceProvider;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

public class  ServiceProviderEngine {

    protected static LogInterface log =LogFactory.getLog(ServiceProviderEngine.class.getName());

    /**
     * Shared by all methods; each entry is tied to a transaction id and, where one is available,
     * the caller's token.
     */
    protected static Audit audit=new Audit(ServiceProviderEngine.class.getName());

    /**
     * Adds requestName, DataFlowKey, tranID and TransactionId to the mapped query parameters and
     * returns the provider's bytes unchanged. The provider is chosen by dataflow.toString(), while
     * the map gets getDataflowType(). Failures are audited and rethrown, but success writes no
     * audit entry.
     */
    public static byte[] query(AuthTokenVO token, QueryVO queryVO)
                    throws CDXException {

        // The map returned here receives several put calls below, so it must be modifiable.
        Map params = ServiceLookupMgr.mapQueryParameters(queryVO);

        //map service name
        String serviceName = queryVO.getServiceName();
        params.put("requestName", serviceName);

        //map dataflow
        DataflowTypeVO dataflow = ServiceLookupMgr
                        .getDataflowByServiceName(serviceName);
        params.put("DataFlowKey", dataflow.getDataflowType());

        ServiceProvider spi = ServiceProviderFactory.getServiceProvider(
                        dataflow.toString(), serviceName);
        String transactionID = queryVO.getTransactionId();

        //do not consolidate these 2 params. 
        params.put("tranID", transactionID);
        params.put("TransactionId", transactionID);

        // Written before the provider call, so a request is recorded even when the provider then
        // fails.
        audit.info(transactionID, queryVO.toString(), token);
        byte[] resultXMLContent = null;
        try {
            resultXMLContent = spi.query(token, params);
            
        } catch (RemoteException remoteException) {
            audit.failure(transactionID, queryVO.toString(),remoteException, token);
            throw new CDXException(
                    CDXErrorCode.SERVICEPROVIDER_REMOTE_CALL_FAILED, remoteException);
        } catch (CDXException exception) {
            audit.failure(transactionID, queryVO.toString(),exception, token);
            throw exception;
        }
        
        return resultXMLContent;

    }

    /**
     * Query without token information -- 
     * only the Map of params is sent...
     * 
     * @param params Map
     * @return byte[]
     * @throws CDXException
     */
    public static byte[] query(Map params)
                    throws CDXException {
        //map dataflow
        String serviceName = (String)params.get("ServiceTypeKey");
        // Reads "ServiceTypeKey" from the caller's map and adds "DataFlowKey" to that same map. It
        // writes no audit entries, and a CDXException from the provider propagates without being
        // logged here.
        DataflowTypeVO dataflow = ServiceLookupMgr
    	    .getDataflowByServiceName(serviceName);
        params.put("DataFlowKey", dataflow.getDataflowType());

        ServiceProvider spi = ServiceProviderFactory.getServiceProvider(
                dataflow.toString(), serviceName);

        
        byte[] resultXMLContent = null;
        try {
            // No token is available on this path, so the provider receives null.
            resultXMLContent = spi.query(null, params);
        } catch (RemoteException remoteException) {
            throw new CDXException(
                    CDXErrorCode.SERVICEPROVIDER_REMOTE_CALL_FAILED, remoteException);
        }
        
        return resultXMLContent;
    }
    /**
	 * @param token AuthTokenVO
	 * @param queryVO QueryVO
	 * @return TransactionVO
	 * @throws CDXException
	 */
	public static TransactionVO prepareSolicit(AuthTokenVO token,
			QueryVO queryVO) throws CDXException {
    	// Builds the same parameters as the token query, but asks the provider to schedule a
    	// solicit instead of answering at once.
    	Map params = ServiceLookupMgr.mapQueryParameters(queryVO);

        //map service name
        String serviceName = queryVO.getServiceName();
        params.put("requestName", serviceName);
        DataflowTypeVO dataflow = ServiceLookupMgr
        .getDataflowByServiceName(serviceName);
		params.put("DataFlowKey", dataflow.getDataflowType());
		ServiceProvider spi = ServiceProviderFactory.getServiceProvider(
		        dataflow.toString(), serviceName);
        String transactionID = queryVO.getTransactionId();

        //do not consolidate these 2 params. 
        params.put("tranID", transactionID);
        params.put("TransactionId", transactionID);
        
        // Fetched before the provider call and returned to the caller as the result; the date
        // returned by the provider only goes into the audit text.
        TransactionVO transactionVO = TransactionMgr.getTransaction(transactionID);

        audit.info(transactionID, queryVO.toString(), token);
        Date scheduleDate = null;

		try {
			scheduleDate = spi.prepareSolicit(token,transactionID, params);
		} catch (RemoteException remoteException) {
			audit.failure(transactionID, queryVO.toString(), remoteException,
					token);
			throw new CDXException(
					CDXErrorCode.SERVICEPROVIDER_REMOTE_CALL_FAILED,
					remoteException);
		} catch (CDXException exception) {
			audit.failure(transactionID, queryVO.toString(), exception, token);

			throw exception;
		}
		
		// A null scheduleDate is appended as the text "null", giving "Solicit will run on null".
		audit.success(transactionID, new StringBuffer(
				"Solicit will run on ").append(scheduleDate).toString(), token);
		
		return transactionVO;
    }


    /**
     * Runs the solicit and schedules the submit return when documents were delivered.
     * 
     * @param transactionId
     * @param params
     */
    public static void solicit(String transactionId, Map params)
        throws CDXSchedulerException, CDXException {
    	// The return is scheduled only when documents were delivered. The transaction is fetched
    	// after performSolicit has already updated its status, and scheduleSubmitReturn still does
    	// nothing if no requestor URL is set.
    	DocumentList documents = performSolicit(transactionId, params);
    	if(documents != null) {
    		TransactionVO transactionVO = TransactionMgr.getTransaction(transactionId);
    		scheduleSubmitReturn(transactionVO, params);
    	}
    }
    
    /**
     * Calls the service provider's solicit and stores the delivered documents.
     * 
     * @param transactionId
     * @param params
     * @return the delivered documents, or null if none were delivered
     */
    private static DocumentList performSolicit(String transactionId, Map params)
        throws CDXSchedulerException, CDXException {

        // Unlike query, this path passes the "DataFlowKey" string from the map straight to the
        // factory.
        audit.info(transactionId, MapToStringConverter.convert(params));

        String serviceName = (String) params.get("ServiceTypeKey");
        String dataflowName = (String) params.get("DataFlowKey");
        
        // If the lookup fails, the transaction is marked FAILED and the exception escapes before
        // the try below, so no solicit audit entry is added.
        ServiceProvider spi = getServiceProvider(transactionId, dataflowName, serviceName);

        DocumentList documents = null;
        
        try {
            documents = spi.solicit(transactionId, params);
        } catch (RemoteException remoteException) {
            audit.failure(transactionId, new StringBuffer("Remote solicit call for service name [")
                                                .append(serviceName).append("]").append(" and dataflow [").append(dataflowName)
                                                .append("] failed.").toString(),remoteException);
            throw new CDXException(
                            CDXErrorCode.SERVICEPROVIDER_REMOTE_CALL_FAILED, remoteException);
        } catch (CDXSchedulerException exception) {
            String message = null;
            if (exception.getRerunDate() != null) {
                message = new StringBuffer(
                        "Solicit run failed, service provider requested rerun date of ")
                        .append(exception.getRerunDate().toString()).append(".")
                        .toString();
            } else {
                message = "Solicit run failed, service provider did not request a rerun.";
            }

            audit.failure(transactionId, message, exception);
            throw exception;
        } catch (Exception exception) {
            String message = new StringBuffer(
                    "Solicit run failed with the following exception: ")
                    .append(exception.toString()).append(".").toString();

            audit.failure(transactionId, message, exception);
            throw new CDXException(
                            CDXErrorCode.SERVICEPROVIDER_REMOTE_CALL_FAILED, exception);
        }

        // A non-null but empty list still counts as delivered and sets PROCESSED. Only null sets
        // PENDING, and that outcome is audited as a success, not a failure.
        if (documents != null) {
            TransactionVO transactionVO = TransactionMgr.getTransaction(transactionId);

            documents.setTransaction(transactionVO);
            DocumentMgr.createDocuments(transactionVO,documents);

            TransactionMgr.updateTransactionStatus(transactionId,Status.PROCESSED);

            audit.success(transactionId, documents.toString());

        } else {
            TransactionMgr.updateTransactionStatus(transactionId,Status.PENDING);
            
            String message = "No documents delivered -- transaction is still incomplete - ";
            audit.success(transactionId, message);
        }

		return documents;
    }

    /**
     * Service providers implementation must call back the Node that its notification is ready
     * for delivery. 
     * This method delivers the notification via callback.
     * 
     * @param token
     * @param transactionId
     * @param documents
     * @throws CDXException
     */

    public static void notifySolicit(AuthTokenVO token, String transactionId, 
    		DocumentList documents) throws CDXException {
  
        
        // Declared before the try so the catch blocks can name them; if loading fails before they
        // are set, the message reads "service name [null] and dataflow [null]".
        String serviceName = null;
        String dataflowName = null;
        ServiceProvider spi = null;
        TransactionVO transactionVO = null;
        try {
            // Parameters come from the stored solicit job for this transaction, not from the
            // caller.
            java.util.Map parameterMap = DataflowSolicitJob.loadParameters(transactionId);
            audit.info(transactionId, MapToStringConverter.convert(parameterMap),token);

            serviceName = (String) parameterMap.get("ServiceTypeKey");
            dataflowName = (String) parameterMap.get("DataFlowKey");
            
            spi = getServiceProvider(transactionId, dataflowName, serviceName);
            
            transactionVO = TransactionMgr.getTransaction(transactionId);
            // documents must be non-null here; it is stamped with the transaction before the
            // provider sees it.
            documents.setTransaction(transactionVO);
            //notify solicit at the side of service provider. 
            spi.notifySolicit(transactionId, parameterMap, documents);
        }catch (RemoteException remoteException) {
            audit.failure(transactionId, new StringBuffer("Remote notifySolicit call for service name [")
                                                .append(serviceName).append("]").append(" and dataflow [").append(dataflowName)
                                                .append("] failed.").toString(),remoteException);
            throw new CDXException(
                            CDXErrorCode.SERVICEPROVIDER_REMOTE_CALL_FAILED, remoteException);
        } catch (CDXException exception) {
            audit.failure(transactionId, new StringBuffer("Remote notifySolicit call for service name [")
                                                .append(serviceName).append("]").append(" and dataflow [").append(dataflowName)
                                                .append("] failed.").toString(),exception, token);
            throw exception;
        }

        // Runs only after the provider call succeeds, so failed notifications store nothing. The
        // transaction status is left unchanged.
        DocumentMgr.createDocuments(transactionVO,documents);
        String message  =  new StringBuffer("Notification Documents: ").append(documents.toString()).append(" ").toString();                
        audit.success(transactionId, message, token);

    }
    
    
    public static void finalizeSolicit(AuthTokenVO token, String transactionId,
		    DocumentList documents) throws CDXException {

        // Outside the try, so an exception from loading parameters or from the provider lookup
        // propagates without the finalizeSolicit audit entry; getServiceProvider writes its own.
        java.util.Map parameterMap = DataflowSolicitJob.loadParameters(transactionId);
        audit.info(transactionId, MapToStringConverter.convert(parameterMap), token);

        String serviceName = (String) parameterMap.get("ServiceTypeKey");
        String dataflowName = (String) parameterMap.get("DataFlowKey");
        
        ServiceProvider spi = getServiceProvider(transactionId, dataflowName, serviceName);
        TransactionVO transactionVO = TransactionMgr.getTransaction(transactionId);
        documents.setTransaction(transactionVO);
        DocumentList documentsAfterServiceProviderCall = null;
        try {
            documentsAfterServiceProviderCall = spi.finalizeSolicit(transactionId, parameterMap, documents);
        }catch (RemoteException remoteException) {
            audit.failure(transactionId, new StringBuffer("Remote finalizeSolicit call for service name [")
                                                .append(serviceName).append("]").append(" and dataflow [").append(dataflowName)
                                                .append("] failed.").toString(),remoteException);
            throw new CDXException(
                            CDXErrorCode.SERVICEPROVIDER_REMOTE_CALL_FAILED, remoteException);
        } catch (CDXException exception) {
            audit.failure(transactionId, new StringBuffer("Remote finalizeSolicit call for service name [")
                                                .append(serviceName).append("]").append(" and dataflow [").append(dataflowName)
                                                .append("] failed.").toString(),exception, token);
            throw exception;
        }

        // Only the provider's returned list is stored, not the input list. For example, 2 returned
        // documents with no "RequestorUrlKey" set the transaction to COMPLETED, while a null or
        // empty result sets it to FAILED.
        if(documentsAfterServiceProviderCall != null && !documentsAfterServiceProviderCall.getDocuments().isEmpty()) { 
            DocumentMgr.createDocuments(transactionVO,documentsAfterServiceProviderCall);

            String requestorUrl = (String) parameterMap.get("RequestorUrlKey");
            if(requestorUrl==null) {
                TransactionMgr.updateTransactionStatus(transactionId, Status.COMPLETED);
            } else { 
                TransactionMgr.updateTransactionStatus(transactionId,Status.PROCESSED);
                // The status is set to PROCESSED first; the return delivery is then queued for the
                // requestor node.
                scheduleSubmitReturn(transactionVO, parameterMap);            
            }

            String message  =  new StringBuffer("Documents before service provider: ")
            									.append(documents.toString())
            									.append(" After: ").append(documentsAfterServiceProviderCall.toString())
            									.toString();
            
            audit.success(transactionId, message, token);

        } else { 
        	TransactionMgr.updateTransactionStatus(transactionId,Status.FAILED);
        	String message  =  new StringBuffer("Documents returned by the service provider were either null or contained no documents ")
        										.append(documentsAfterServiceProviderCall).toString();
        	// No exception object exists for this outcome, so null is passed to the audit.
        	audit.failure(transactionId, message, null, token);
        } 
    }


    /**
     * Does nothing when "RequestorUrlKey" is absent. Otherwise the requestor node is resolved from
     * its URL and the whole parameter map is handed to the scheduled job.
     */
    private static void scheduleSubmitReturn(TransactionVO transactionVO, Map parameters) throws CDXException {
        String requestorUrl = (String)parameters.get("RequestorUrlKey");
        if(requestorUrl != null) { 
            //find the requester node...
            NodeKey nodeKey = NodeMgr.getNodeByUrl(requestorUrl);
            DataDeliverySubmitJob.schedule(nodeKey, parameters, transactionVO);
        }    
    }

    /**
     * Passes the lookup straight through to the factory. On a CDXException it logs a fatal entry,
     * audits, marks the transaction FAILED and rethrows the same exception, so callers need not
     * update the status themselves.
     */
    private static ServiceProvider getServiceProvider(String transactionId, String dataflowName, 
    		String serviceName) throws CDXException {
    	try {
    		return ServiceProviderFactory.getServiceProvider(dataflowName, serviceName);
    	}catch (CDXException ex) {
    		String message  = new StringBuffer("Configuration Error - couldn't load service provider for ")
    													.append(serviceName)
    													.append(" service ")
    													.append(" which belongs to ")														  
    													.append(dataflowName)
    													.append(" dataflow.")
    													.toString();
    	    log.fatal(message, ex);
    		audit.failure(transactionId,message,ex);
    		
    		TransactionMgr.updateTransactionStatus(transactionId,Status.FAILED);
    		throw ex;
    	}
    }
    
 
}
