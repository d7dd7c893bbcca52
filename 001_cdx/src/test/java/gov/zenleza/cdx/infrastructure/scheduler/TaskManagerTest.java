package gov.zenleza.cdx.infrastructure.scheduler;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.scheduler.dao.TaskDAO;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.util.HashMap;

import junit.framework.TestCase;

public class TaskManagerTest extends TestCase {

    public TaskManagerTest(String name) {
        super(name);
    }

    public void testSaveSetStatusAndLoad() throws CDXException {
        HashMap parameters = new HashMap();
        parameters.put("dataflow", "TEST");
        NodeKey node = new NodeKey("HostNode", NodeVersion.V10);
        TransactionVO transaction = TransactionMgr.create();
        HashMap transactions = new HashMap();
        transactions.put(node, transaction);
        TaskVO task = new TaskVO(GUID.getGUID(), "TaskManager test", new TaskTypeVO("DOWNLOAD"),
                System.currentTimeMillis(), TaskStatus.NotStarted, parameters, transactions);

        TaskManager.saveTask(task);
        task.setStatus(TaskStatus.InProgress);
        TaskManager.setTaskStatus(task);
        TaskVO loaded = TaskManager.loadTask(task.getTaskID());
        assertEquals(TaskStatus.InProgress.toString(), loaded.getStatus().toString());
        assertEquals("TEST", loaded.getTaskParameters().get("dataflow"));
        assertEquals(transaction.getTransactionID(), loaded.getTaskTransaction(node).getTransactionID());

        TaskDAO.deleteTask(loaded);
        try {
            TaskManager.loadTask(task.getTaskID());
            fail("Deleted task loaded");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.INVALID_TASK_ID, e.getCDXErrorCode());
        }
    }
}
