package gov.zenleza.cdx.model.distributor;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of a dataflow distributor: hands documents or tasks of a dataflow on to the
 * dataflow's own processing.
 */
public interface Distributor extends EJBObject {

    /**
     * Queues the documents for distribution; the token carries the client's host IP.
     */
    public void prepareDistribution(AuthTokenVO token, DocumentList documents)
            throws RemoteException, CDXException;

    /**
     * Distributes a task (e.g. an asynchronous validation).
     */
    public void distribute(TaskVO task) throws RemoteException, CDXException;

    /**
     * Updates the distribution status of a transaction.
     */
    public void updateDistributionStatus(TransactionVO transaction) throws RemoteException, CDXException;
}
