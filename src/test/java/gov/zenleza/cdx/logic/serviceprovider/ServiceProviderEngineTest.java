/*
 * Exercises ServiceProviderEngine with the FRS dataflow pointed, in setUp, at the
 * DocumentServiceProvider class. A direct query must echo its parameters. A prepared solicit must
 * run its tasks on the node's scheduler, store the provider's document and submit it to the
 * requesting node; finalizeSolicit then stores the handed-in documents and schedules one more
 * submission. Because the jobs run asynchronously, waitForTasks polls the tasks of the transaction
 * until they end.
 */
package gov.zenleza.cdx.logic.serviceprovider;

import gov.zenleza.cdx.axis.v10.test.NodeServer;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.document.dao.DocumentDAO;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.infrastructure.scheduler.TaskManager;
import gov.zenleza.cdx.infrastructure.scheduler.dao.TaskDAO;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.model.commons.QueryVO;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.transaction.Status;

import java.util.Iterator;

import junit.framework.TestCase;

import org.jconfig.ConfigurationManager;

/**
 * Queries and the solicit life-cycle through the engine and the stand-in service provider of the
 * FRS dataflow, the solicit and submit-return jobs run by the node's scheduler.
 */
public class ServiceProviderEngineTest extends TestCase {

    private static final String SERVICE = "GetFacilityByChangeDate";

    protected void setUp() {
        // The returned value is unused; the call is made before the overrides below are written
        // into the global configuration.
        CDXPropertyManager.getProperty("FRS", "ServiceProvider");
        // Under the jconfig category FRS this sets the provider class name and the type Class, so
        // the engine uses that class for the FRS dataflow.
        ConfigurationManager.getConfiguration("global").setProperty("ServiceProvider",
                "gov.zenleza.cdx.stubs.serviceprovider.DocumentServiceProvider", "FRS");
        ConfigurationManager.getConfiguration("global").setProperty("ServiceProviderType", "Class", "FRS");
    }

    public void testQueryReturnsProviderResult() throws Exception {
        String result = new String(ServiceProviderEngine.query(null,
                new QueryVO(SERVICE, "query-tx", null, new String[] { "2007-05-01" })), "UTF-8");
        // The output itself is passed as the failure message, so a missing parameter shows what
        // the provider returned.
        assertTrue(result, result.indexOf("<Parameter name=\"ChangeDate\">2007-05-01</Parameter>") > 0);
        assertTrue(result, result.indexOf("<Parameter name=\"DataFlowKey\">FRS</Parameter>") > 0);
    }

    /** Waits until every task of the transaction has ended; asserts they all succeeded. */
    private static void waitForTasks(String transactionId, int count) throws Exception {
        // Polls every 200 ms for up to 30 s. The count covers all tasks of the transaction, so the
        // second wait below asks for 3: the two solicit-phase tasks plus the one scheduled by
        // finalize. A task in Failure stops the wait at once, and more successes than count also
        // fail the final assert.
        long end = System.currentTimeMillis() + 30000;
        int done;
        do {
            Thread.sleep(200);
            done = 0;
            for (Iterator it = TaskDAO.searchForTasksByTransactionId(transactionId).iterator(); it.hasNext();) {
                TaskStatus status = TaskManager.loadTask((String) it.next()).getStatus();
                assertNotSame(TaskStatus.Failure, status);
                done += status == TaskStatus.Success ? 1 : 0;
            }
        } while (done < count && System.currentTimeMillis() < end);
        assertEquals(count, done);
    }

    /**
     * Prepared solicit: the solicit job stores the provider's document and submits it back to the
     * requesting node (this node, at its URL); finalize stores the documents handed in and
     * submits again.
     */
    public void testSolicitPreparedRunFinalizedAndSubmittedBack() throws Exception {
        String url = NodeServer.getURL();
        NodeVO requester = new NodeVO("SolicitRequester", "127.0.0.1", "Requesting node");
        requester.addNodeVersionUrl(NodeVersion.V10, url);
        // Registers this node's own URL as the requesting node, the destination the submit-return
        // job delivers to.
        NodeMgr.createNode(requester);
        String transactionId = TransactionMgr.create().getTransactionID();

        ServiceProviderEngine.prepareSolicit(null, new QueryVO(SERVICE, transactionId, url,
                new String[] { "2007-05-01" }));
        waitForTasks(transactionId, 2);
        assertNotNull(DocumentMgr.getDocumentByTransactionAndName(transactionId, SERVICE + ".xml"));
        assertEquals(Status.COMPLETED, TransactionMgr.getTransactionStatus(transactionId));

        // The transaction id in the name keeps it unique, so loadDocumentByName further down finds
        // only documents of this run.
        String name = "final-" + transactionId + ".xml";
        DocumentList documents = new DocumentList(new DataflowTypeVO("FRS"));
        documents.addDocument(name, "XML", "FRS", "<final/>".getBytes());
        // The assert right after this call does not wait, so finalize has stored the documents by
        // the time it returns; only the resubmission runs as a task.
        ServiceProviderEngine.finalizeSolicit(null, transactionId, documents);
        assertEquals("<final/>", new String(DocumentMgr.getDocumentByTransactionAndName(transactionId,
                name).getData()));
        waitForTasks(transactionId, 3);
        // the newest document of that name is the copy the requesting node stored
        DocumentVO delivered = DocumentDAO.loadDocumentByName(name);
        assertEquals("<final/>", new String(delivered.getData()));
        // The delivered copy belongs to a different transaction, the one under which the
        // requesting node stored the submission.
        assertFalse(transactionId.equals(DocumentMgr.getTransactionForDocument(delivered.getID())
                .getTransactionID()));
        assertEquals(Status.COMPLETED, TransactionMgr.getTransactionStatus(transactionId));
    }
}
