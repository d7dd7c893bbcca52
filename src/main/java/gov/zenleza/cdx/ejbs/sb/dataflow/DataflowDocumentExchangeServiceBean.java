package gov.zenleza.cdx.ejbs.sb.dataflow;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.logic.requestor.NAASManager;
import gov.zenleza.cdx.logic.scheduler.DataCollectionDownloadJob;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Dataflow Document Exchange session bean: status, download and notify of dataflow documents.
 * Each call first has the token validated by the sign-in (NAAS) node, as WSServerBean does.
 */
public class DataflowDocumentExchangeServiceBean implements SessionBean {

    private static LogInterface log = LogFactory.getLog(DataflowDocumentExchangeServiceBean.class
            .getName());

    /** The sign-in node, from the NAAS properties. */
    private NodeVersionVO naasNode = new NodeVersionVO(CDXPropertyManager.getProperty("NAAS", "id"),
            CDXPropertyManager.getProperty("NAAS", "ip"), CDXPropertyManager.getProperty("NAAS", "name"),
            NodeVersion.V10, CDXPropertyManager.getProperty("NAAS", "url"));

    /**
     * @return the status of the transaction of the document, or of the transaction, of that id
     */
    public String getStatus(AuthTokenVO authTokenVO, String documentId) throws CDXException {
        NAASManager.executeValidate(naasNode, authTokenVO);
        return DocumentMgr.getTransactionForId(documentId).getStatus().toString();
    }

    /**
     * @return the requested documents of the list's transaction filled in, or all of its documents
     *         when the list names none
     */
    public DocumentList download(AuthTokenVO authTokenVO, DocumentList documentList)
            throws CDXException {
        NAASManager.executeValidate(naasNode, authTokenVO);
        String transactionId = documentList.getTransaction().getTransactionID();
        if (documentList.getDocuments().isEmpty()) {
            return DocumentMgr.getAllDocuments(transactionId);
        }
        return DocumentMgr.getDocuments(transactionId, documentList);
    }

    /**
     * Records the transaction under which the notifying node (the registered node of the client's
     * host) holds documents of the dataflow, nodeAddress being that node's id for them, and
     * schedules their download.
     * 
     * @return the id of the recorded transaction
     */
    public String notify(AuthTokenVO authTokenVO, String nodeAddress, String dataflow,
            DocumentList documentList) throws CDXException {
        NAASManager.executeValidate(naasNode, authTokenVO);
        NodeKey node = new NodeKey(NodeMgr.getNodeIdByHostIP(authTokenVO.getClientHostIP()),
                NodeVersion.V10);
        TransactionVO transaction = TransactionMgr.create(nodeAddress, null);
        log.debug("Notified of " + documentList + " at " + node);
        DataCollectionDownloadJob.schedule(node, new DataflowTypeVO(dataflow), transaction);
        return transaction.getTransactionID();
    }

    public void ejbCreate() {
    }

    public void setSessionContext(SessionContext context) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
