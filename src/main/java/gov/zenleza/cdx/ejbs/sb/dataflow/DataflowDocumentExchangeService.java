/*
 * Declares the remote calls of the dataflow document exchange bean, each taking the caller's auth
 * token: status of a document's transaction, download of a transaction's documents, and notify.
 */
package gov.zenleza.cdx.ejbs.sb.dataflow;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.security.AuthTokenVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * A remote object for the Dataflow Document Exchange bean.
 */
public interface DataflowDocumentExchangeService extends EJBObject {

    public String getStatus(AuthTokenVO authTokenVO, String documentId) throws CDXException,
            RemoteException;

    /**
     * An empty document list asks for every document of the list's transaction.
     */
    public DocumentList download(AuthTokenVO authTokenVO, DocumentList documentList)
            throws CDXException, RemoteException;

    /**
     * Returns the id of the transaction recorded for the notifying node.
     */
    public String notify(AuthTokenVO authTokenVO, String nodeAddress, String dataflow,
            DocumentList documentList) throws CDXException, RemoteException;
}
