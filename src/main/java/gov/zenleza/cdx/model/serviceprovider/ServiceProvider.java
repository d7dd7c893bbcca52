package gov.zenleza.cdx.model.serviceprovider;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXSchedulerException;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.security.AuthTokenVO;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of a service provider: answers queries and the solicit life-cycle of a
 * dataflow service. The parameter maps hold the mapped query parameters.
 */
public interface ServiceProvider extends EJBObject {

    /**
     * @return the result content (token may be null)
     */
    public byte[] query(AuthTokenVO token, Map params) throws RemoteException, CDXException;

    /**
     * @return the date the solicit is to run, or null
     */
    public Date prepareSolicit(AuthTokenVO token, String transactionId, Map params)
            throws RemoteException, CDXException;

    /**
     * @return the documents produced, or null when nothing is delivered yet
     * @throws CDXSchedulerException when the run failed, possibly with a rerun date
     */
    public DocumentList solicit(String transactionId, Map params)
            throws RemoteException, CDXSchedulerException, CDXException;

    public void notifySolicit(String transactionId, Map params, DocumentList documents)
            throws RemoteException, CDXException;

    /**
     * @return the documents to keep for the transaction
     */
    public DocumentList finalizeSolicit(String transactionId, Map params, DocumentList documents)
            throws RemoteException, CDXException;
}
