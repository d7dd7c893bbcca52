package gov.zenleza.cdx.logic.scheduler;

import gov.zenleza.cdx.axis.v10.client.NodeRequestor;
import gov.zenleza.cdx.axis.v10.test.NodeServer;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.infrastructure.scheduler.TaskManager;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;
import gov.zenleza.cdx.stubs.distributor.FolderDistributor;

import java.io.File;
import java.net.URL;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;

/**
 * Download tasks scheduled through DataCollectionDownloadJob.schedule and run by the scheduler of
 * the node started in the test (NodeServer), which is also the node downloaded from.
 */
public class DataCollectionDownloadJobTest extends TestCase {

    private String nodeURL;

    protected void setUp() throws Exception {
        nodeURL = NodeServer.getURL();
        assertFalse("the node started no scheduler", BaseJobTest.startScheduler());
    }

    /**
     * Waits until the task has ended and returns its status.
     */
    private static TaskStatus waitForEnd(TaskVO task) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        TaskStatus status = null;
        do {
            Thread.sleep(200);
            status = TaskManager.loadTask(task.getTaskID()).getStatus();
        } while (status != TaskStatus.Success && status != TaskStatus.Failure
                && System.currentTimeMillis() < end);
        return status;
    }

    /**
     * A document submitted to the node is downloaded from the node registered at its URL, stored
     * under the local transaction and handed to the dataflow's distributor. As the node's
     * Download takes a document id, the local transaction bears the source document's id (as a
     * Notify records it).
     */
    public void testDownloadRun() throws Exception {
        NodeRequestor node = new NodeRequestor(new URL(nodeURL));
        String sourceTransaction = node.submit(node.authenticate("cdx", "PASSWORD_PLACEHOLDER"),
                null, "FRS", "facility.xml", "XML", "<Facility>A</Facility>".getBytes());
        String documentId = DocumentMgr.getDocumentByTransactionAndName(sourceTransaction,
                "facility.xml").getID();
        register("SourceNode");
        // the node named after the dataflow gives the distribution's client host
        register("FRS");

        TransactionVO transaction = TransactionMgr.create(documentId, Status.RECEIVED);
        TaskVO task = DataCollectionDownloadJob.schedule(new NodeKey("SourceNode", NodeVersion.V10),
                new DataflowTypeVO("FRS"), transaction);
        assertEquals(TaskStatus.Success, waitForEnd(task));

        assertEquals(Status.PROCESSED, TransactionMgr.getTransactionStatus(documentId));
        DocumentVO stored = DocumentMgr.getDocumentByTransactionAndName(documentId, "facility.xml");
        assertEquals("<Facility>A</Facility>", new String(stored.getData()));
        assertEquals("<Facility>A</Facility>", FileUtils.readFileToString(new File(
                FolderDistributor.getFolder(), documentId + "/facility.xml")));
    }

    private void register(String nodeId) throws Exception {
        if (NodeMgr.getNode(nodeId) == null) {
            NodeVO vo = new NodeVO(nodeId, "127.0.0.1", nodeId);
            vo.addNodeVersionUrl(NodeVersion.V10, nodeURL);
            NodeMgr.createNode(vo);
        }
    }

    /** A download from a node the registry does not know: task Failure, transaction FAILED. */
    public void testDownloadFromUnknownNode() throws Exception {
        TransactionVO transaction = TransactionMgr.create();
        TaskVO task = DataCollectionDownloadJob.schedule(new NodeKey("NoSuchNode", NodeVersion.V10),
                new DataflowTypeVO("FRS"), transaction);
        assertEquals(TaskStatus.Failure, waitForEnd(task));
        assertEquals(Status.FAILED, TransactionMgr.getTransactionStatus(transaction.getTransactionID()));
    }
}
