package gov.zenleza.cdx.ws.ejbs.sb.server;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.logic.requestor.NAASManager;
import gov.zenleza.cdx.model.commons.QueryVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.security.LoginVO;
import gov.zenleza.cdx.model.supportedservices.ServiceTypes;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;
import gov.zenleza.cdx.ws.logic.WSNodeManager;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Web Service Server Bean implements stub for the web methods required by CDX web service API.
 * 
 */
public abstract class WSServerBean implements SessionBean {
	
    /** Logger */
    protected static Log log = LogFactory.getLog(WSServerBean.class.getName());
    
    /**
     * Shared by all instances and overwritten by every constructor call. It is null until the
     * first bean is constructed, so every method below depends on a bean having been created.
     */
    private static NodeVersionVO NODE_VERSION = null;
    
    /** Constructor */
    public WSServerBean() {
    	// The NAAS settings are read again on each instantiation, so a property change takes
    	// effect for the next bean created, and all instances then see the new values.
    	final String ID = CDXPropertyManager.getProperty("NAAS", "id");
    	final String IP = CDXPropertyManager.getProperty("NAAS", "ip");
    	final String NAME = CDXPropertyManager.getProperty("NAAS", "name");
    	final String URL = CDXPropertyManager.getProperty("NAAS", "url");
    	NODE_VERSION = new NodeVersionVO(ID, IP, NAME, NodeVersion.V10, URL);
    }
    
	/**
     * Method to authenticate the user.
     * @param loginVO
     * @return AuthTokenVO
     * @throws RemoteException
     * @throws CDXException
     */
    public AuthTokenVO authenticate(LoginVO loginVO) throws RemoteException, CDXException {
    	log.debug("Enter WSServerBean.Authenticate()");
    	// Login is passed on with the shared node version; loginVO is not checked here.
    	return NAASManager.executeLogin(NODE_VERSION, loginVO);
    }

    /**
     * Method to get available services list.
     * @param authTokenVO
     * @param serviceType
     * @return services list
     * @throws RemoteException
     * @throws CDXException
     */
    public String[] getServices(AuthTokenVO authTokenVO, ServiceTypes serviceType) throws RemoteException, CDXException {
    	log.debug("Enter WSServerBean.getServices()");
    	// The token is checked even though the answer below is fixed. The result is ignored, so
    	// only an exception from this call rejects the request.
    	NAASManager.executeValidate(NODE_VERSION, authTokenVO);

    	// only submit is supported, whatever the requested service type
    	String[] services = {"submit"};
    	
    	log.debug("Exit WSServerBean.getServices()");
    	
    	return services;
    } //end of getServices

    /**
     * Submit documents.
     * @param authTokenVO
     * @param documentList
     * @return TransactionVO
     * @throws RemoteException
     * @throws CDXException
     */
    public TransactionVO submit(AuthTokenVO authTokenVO, DocumentList documentList) throws RemoteException, CDXException {
    	log.debug("Enter WSServerBean.submit()");

    	TransactionVO trID = null;
    	
    	// Validation runs before processSubmit and its result is ignored, so only an exception
    	// thrown here keeps the documents from being processed.
    	NAASManager.executeValidate(NODE_VERSION, authTokenVO);
    	trID = WSNodeManager.processSubmit(documentList);
    	
    	log.debug("Exit WSServerBean.submit()");
    	
    	return trID;
    }// end of submit

    
    /**
     * Not Implemented
     * 
     * Method to get status on a submitted document to this node.
     * @param authTokenVO
     * @param transactionVO
     * @return status
     * @throws RemoteException
     * @throws CDXException
     */
    public Status getStatus(AuthTokenVO authTokenVO, TransactionVO transactionVO) throws RemoteException, CDXException {
    	// Unsupported operations fail with FEATURE_UNSUPPORTED before any token check, whatever
    	// the arguments.
    	throw new CDXException(CDXErrorCode.FEATURE_UNSUPPORTED);
    }//end of getStatus

    /**
     * Not implemented method to get notified on availability of documents.
     * @param authTokenVO
     * @param nodeAddress
     * @param dataFlow
     * @param documentList
     * @return transactionID
     * @throws RemoteException
     * @throws CDXException
     */
    public String notify(AuthTokenVO authTokenVO, String nodeAddress, String dataFlow, DocumentList documentList) throws RemoteException, CDXException {
    	throw new CDXException(CDXErrorCode.FEATURE_UNSUPPORTED);
    }//end of notify

    /**
     * Not implemented method to solicit documents.
     * @param authTokenVO
     * @param queryVO
     * @return transactionVO
     * @throws RemoteException
     * @throws CDXException
     */
    public TransactionVO solicit(AuthTokenVO authTokenVO, QueryVO queryVO) throws RemoteException, CDXException{
    	throw new CDXException(CDXErrorCode.FEATURE_UNSUPPORTED);
    }// end of solicit
    
    /**
     * Not implemented method to query this node documents.
     * @param authTokenVO
     * @param queryVO
     * @return query result bytes
     * @throws RemoteException
     * @throws CDXException
     */
    public byte[] query(AuthTokenVO authTokenVO, QueryVO queryVO) throws RemoteException, CDXException {
    	throw new CDXException(CDXErrorCode.FEATURE_UNSUPPORTED);
    }//end of query

    /**
     * Not Implemented.
     * @param authTokenVO
     * @param documentList
     * @param transactionVO
     * @return DocumentList
     * @throws RemoteException
     * @throws CDXException
     */
    public DocumentList download(AuthTokenVO authTokenVO, DocumentList documentList, TransactionVO transactionVO) throws RemoteException, CDXException {
    	throw new CDXException(CDXErrorCode.FEATURE_UNSUPPORTED);
    }//end of download

}
