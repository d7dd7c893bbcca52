package gov.zenleza.cdx.ws.ejbs.sb.server;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.commons.QueryVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.security.LoginVO;
import gov.zenleza.cdx.model.supportedservices.ServiceTypes;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * A remote object for the Server bean.
 * 
 */
 public interface WSServerServiceRemote extends EJBObject {

	/**
	 * @param loginVO
	 * @return AuthTokenVO
	 * @throws CDXException
	 * @throws RemoteException
	 */
	public AuthTokenVO authenticate(LoginVO loginVO) throws CDXException, RemoteException;

	/**
	 * @param authTokenVO
	 * @param serviceType
	 * @return String array
	 * @throws CDXException
	 * @throws RemoteException
	 */
	public String[] getServices(AuthTokenVO authTokenVO, ServiceTypes serviceType) throws CDXException, RemoteException;

	/**
	 * @param authTokenVO
	 * @param documentList
	 * @return TransactionVO
	 * @throws CDXException
	 * @throws RemoteException
	 */
	public TransactionVO submit(AuthTokenVO authTokenVO, DocumentList documentList) throws CDXException, RemoteException;

	/**
	 * @param authTokenVO
	 * @param transactionVO
	 * @return Status
	 * @throws CDXException
	 * @throws RemoteException
	 */
	public Status getStatus(AuthTokenVO authTokenVO, TransactionVO transactionVO) throws CDXException, RemoteException;

	/**
	 * @param authTokenVO
	 * @param nodeId
	 * @param dataflowId
	 * @param documentList
	 * @return String
	 * @throws CDXException
	 * @throws RemoteException
	 */
	public String notify(AuthTokenVO authTokenVO, String nodeId, String dataflowId, DocumentList documentList) throws CDXException,
		RemoteException;

	/**
	 * @param authTokenVO
	 * @param queryVO
	 * @return TransactionVO
	 * @throws CDXException
	 * @throws RemoteException
	 */
	public TransactionVO solicit(AuthTokenVO authTokenVO, QueryVO queryVO) throws CDXException, RemoteException;

	/**
	 * @param authTokenVO
	 * @param queryVO
	 * @return byte array
	 * @throws CDXException
	 * @throws RemoteException
	 */
	public byte[] query(AuthTokenVO authTokenVO, QueryVO queryVO) throws CDXException, RemoteException;

	/**
	 * @param authTokenVO
	 * @param keys
	 * @param transactionVO
	 * @return DocumentList
	 * @throws CDXException
	 * @throws RemoteException
	 */
	public DocumentList download(AuthTokenVO authTokenVO, DocumentList keys, TransactionVO transactionVO) throws CDXException,
		RemoteException;

}
