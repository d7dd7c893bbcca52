/*
 * Reads and updates transactions through TransactionMgr against the seeded history-tx. One test
 * loads its history by ID, and one filters histories by dataflow, start time and document status.
 * A third checks how an unknown transaction ID is handled.
 */
package gov.zenleza.cdx.infrastructure.transaction;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentStatusVO;
import gov.zenleza.cdx.model.transaction.DocumentHistory;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionHistory;

import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

/**
 * Transactions through TransactionMgr against the test database (seed transaction "history-tx"
 * with the FRS documents history-doc1, status CREATED, and history-doc2, status VALIDATED).
 */
public class TransactionMgrTest extends TestCase {

    public TransactionMgrTest(String name) {
        super(name);
    }

    public void testHistoryByTransactionId() throws CDXException {
        List histories = TransactionMgr.getTransactionHistoriesByTransactionId("history-tx");
        assertEquals(1, histories.size());
        TransactionHistory history = (TransactionHistory) histories.get(0);
        // The transaction's own status is RECEIVED, apart from the statuses of its documents.
        assertEquals("RECEIVED", history.getStatus());
        assertEquals("FRS", history.getDataflow());
        assertEquals(2, history.getDocuments().size());
    }

    public void testHistoriesSinceDate() throws CDXException {
        DataflowTypeVO frs = new DataflowTypeVO("FRS");
        // A start time of 1000 milliseconds after the epoch admits every seeded row, and the
        // VALIDATED filter leaves only history-doc2 in the one transaction returned.
        List byStatus = TransactionMgr.getTransactionHistoriesSinceDate(frs, 1000L, new DocumentStatusVO("VALIDATED"));
        assertEquals(1, byStatus.size());
        List documents = ((TransactionHistory) byStatus.get(0)).getDocuments();
        assertEquals(1, documents.size());
        DocumentHistory document = (DocumentHistory) documents.get(0);
        assertEquals("history-doc2", document.getId());
        assertEquals("report.xml", document.getName());
        assertEquals("VALIDATED", document.getStatus());
        assertEquals("XML", document.getType());
        assertNotNull(((TransactionHistory) byStatus.get(0)).getCreationTime());
        // With a null status no document is filtered out, so history-tx carries both documents;
        // the helper picks it out because other transactions may also match.
        assertEquals(2, historyDocuments(TransactionMgr.getTransactionHistoriesSinceDate(frs, 1000L, null)));
        // A start time one minute in the future leaves nothing to return.
        assertEquals(0, TransactionMgr.getTransactionHistoriesSinceDate(frs, System.currentTimeMillis() + 60000L, null).size());
    }

    public void testUnknownTransaction() throws CDXException {
        // isValid answers false for an unknown ID, whereas updateTransactionStatus throws
        // INVALID_TRANSACTION_ID.
        assertFalse(TransactionMgr.isValid("no-such-transaction"));
        try {
            TransactionMgr.updateTransactionStatus("no-such-transaction", Status.FAILED);
            fail("unknown transaction updated");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.INVALID_TRANSACTION_ID, e.getCDXErrorCode());
        }
    }

    /**
     * Returns the document count of history-tx in the list, or 0 when it is absent.
     */
    private static int historyDocuments(List histories) {
        for (Iterator it = histories.iterator(); it.hasNext();) {
            TransactionHistory history = (TransactionHistory) it.next();
            if (history.getId().equals("history-tx")) {
                return history.getDocuments().size();
            }
        }
        return 0;
    }
}
