package gov.zenleza.cdx.axis.dataflow.server;

import gov.zenleza.cdx.axis.fault.FaultHandler;
import gov.zenleza.cdx.axis.v10.impl.DocumentConverter;
import gov.zenleza.cdx.axis.v10.impl.NetworkNodeBindingImpl;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.ejbs.sb.dataflow.DataflowDocumentExchangeService;
import gov.zenleza.cdx.ejbs.sb.dataflow.DataflowDocumentExchangeServiceUtil;
import gov.zenleza.cdx.infrastructure.auditor.Audit;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * This class routes Dataflow document service requests to the Dataflow Document
 * Exchange session bean for processing. The methods convert between the node
 * documents of the WSDL interface and the value objects used in the business logic.
 * <br>
 * All methods of the exposed services accept the same parameter:
 * 
 * @param authToken
 *          the client authentication token.
 */
public class DataflowDocumentServicesBindingImpl extends NetworkNodeBindingImpl {
  private static LogInterface log = 
    LogFactory.getLog(DataflowDocumentServicesBindingImpl.class.getName());
  protected static Audit audit = new Audit(DataflowDocumentServicesBindingImpl.class.getName());

  /**
   * Get the status for the document.
   *
   * @param authToken AuthToken returned previously by CDX login service
   * @param documentId document, or transaction, for which the status should be retrieved
   * @return Status Code of this submission. 
   *
   * @throws RemoteException if the request fails.
   */
  public String getStatus(
        String authToken, 
        String documentId) throws RemoteException {
    log.debug("Enter DataflowDocumentServicesBindingImpl.getStatus()");
    
    TransactionVO txVO = new TransactionVO();
    String status = "UNKNOWN";
    
    try {
        // get transaction VO for the document, or the transaction, of that id
        txVO = DocumentMgr.getTransactionForId(documentId);
        setOperationId(txVO.getTransactionID());
        AuthTokenVO oAuth = new AuthTokenVO(getClientHost(), NodeVersion.V10, authToken);
        DataflowDocumentExchangeService serverBeanRemote = DataflowDocumentExchangeServiceUtil.getRemote();
        status = serverBeanRemote.getStatus(oAuth, documentId);
        
    } catch (Exception exception) {
          log.error("GetStatus Failed", exception);
          AxisFault axisFault = FaultHandler.exceptionToAxisFault(exception);
          audit.failure(txVO.getTransactionID(), exception.getMessage(), exception);
          throw axisFault;
    }
    log.debug("Exit DataflowDocumentServicesBindingImpl.getStatus()");
    
    return status; 
  }

   /**
    * Perform download of the Document
    *
    * @param authToken AuthToken returned previously by CDX login service
    * @param documentId document whose transaction is used for the download, or that transaction
    * @param dataflow to for the operation.
    * @param documents holder of the requested documents; receives the downloaded documents
    *
    * @throws RemoteException if the request fails.
    */
   public void download(
           String authToken, 
           String documentId, 
           String dataflow, 
           ArrayofDocHolder documents)
   throws RemoteException {
     log.debug("Enter DataFlowServiceBindingImpl.download()");
     
     // create and init a transaction VO.      
     TransactionVO txVO = new TransactionVO();
     String transactionId = null;
     try {
         
         // get Transaction VO for document ID, or the transaction of that ID
         txVO = DocumentMgr.getTransactionForId(documentId);
         
         // prepare Dataflow request.
         transactionId = txVO.getTransactionID();
         setOperationId(transactionId);
         
         AuthTokenVO oAuth = new AuthTokenVO(
                 getClientHost(),
                 NodeVersion.V10,
                 authToken);
         
         // The holder carries the requested documents in and the downloaded ones out.
         DocumentList docList = DocumentConverter.CdxToDocumentList(documents.value, dataflow);
         docList.setTransaction(txVO);
         
         DataflowDocumentExchangeService serverBeanRemote = DataflowDocumentExchangeServiceUtil.getRemote();
         docList = serverBeanRemote.download(oAuth, docList);

         // When the bean returns null, documents.value is left as the client sent it.
         NodeDocument[] cdxDocs = null;
         
         // if document found, convert DocList into CDX XML Document segment
         if (docList != null) {
             cdxDocs = DocumentConverter.DocumentListToCdx(docList, NodeDocument.ATTACHMENT);
             
             // get Array of NodeDocuments to hold response array
             documents.value = cdxDocs;
         }
         
     } catch (Exception exception) {
           log.error("download Failed", exception);
           AxisFault axisFault = FaultHandler.exceptionToAxisFault(exception);
           audit.failure(transactionId, exception.getMessage(), exception);
           throw axisFault;
     }
     log.debug("Exit DataflowDocumentServicesBindingImpl.download()");
   } // end of download() method

  /**
   * Method used to notify of new Documents available for processing
   *
   * @param authToken AuthToken returned previously by CDX login service
   * @param nodeAddress destination node for whom the document available
   * @param dataFlow dataflow of the documents
   * @param documents one or more attachments
   * @return transaction ID
   *
   * @throws RemoteException if the request fails.
   */
  public String notify(
        String authToken, 
        String nodeAddress, 
        String dataFlow, 
        NodeDocument[] documents)
  throws RemoteException {
    log.debug("Enter DataflowDocumentServicesBindingImpl.notify()");
    
    String transactionId = null;
    // Only CDXException is converted and audited here; any other exception leaves the method as
    // thrown.
    try {
        AuthTokenVO oAuth = new AuthTokenVO(
                getClientHost(),
                NodeVersion.V10,
                authToken);

        DocumentList docList = DocumentConverter.CdxToDocumentList(documents, dataFlow);
        
        DataflowDocumentExchangeService serverBeanRemote = DataflowDocumentExchangeServiceUtil.getRemote();
        transactionId = serverBeanRemote.notify(oAuth, nodeAddress, dataFlow, docList);
        setOperationId(transactionId);
        
    } catch (CDXException exception) {
          log.error("Notify Failed", exception);
          AxisFault axisFault = FaultHandler.exceptionToAxisFault(exception);
          // transactionId is assigned last in the try block, so it is always null when a failure
          // is audited here.
          audit.failure(transactionId, exception.getMessage(), exception);
          throw axisFault;
     }
    log.debug("Exit DataflowDocumentServicesBindingImpl.notify()");    
    
    return transactionId;
  }
  
  /**
   * @return the address of the client making the request.
   */
  private String getClientHost() {
    // Works only on the thread handling an Axis request over the HTTP transport, where the servlet
    // request is stored in the message context.
    MessageContext msgContext = MessageContext.getCurrentContext();
    HttpServletRequest req = (HttpServletRequest) msgContext.getProperty(
    		HTTPConstants.MC_HTTP_SERVLETREQUEST);
    

    // This is the connection's remote address; behind a proxy it is the proxy's address.
    return req.getRemoteAddr();
  }

}
