package gov.zenleza.cdx.ws.logic;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.transaction.TransactionVO;

/**
 * Node logic of the web service server bean.
 */
public class WSNodeManager {

    private WSNodeManager() {
    }

    /**
     * Stores the submitted documents under the list's transaction, or under a new transaction
     * when the list names none, and returns that transaction.
     */
    public static TransactionVO processSubmit(DocumentList documentList) throws CDXException {
        return DocumentMgr.createDocuments(documentList.getTransaction(), documentList);
    }
}
