/*
 * JUnit 3 tests for TaskDAO, TaskMonitorDAO, TaskTypeDAO and TRITmpDAO, run against the database
 * those DAOs connect to. Most tests build a task with createTask, insert it, check one or more
 * lookups, and then delete it so the tables are left as they were. testFinders follows one task
 * from due, through Success, to deleted, and checks each finder along the way.
 */
package gov.zenleza.cdx.infrastructure.scheduler.dao;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.document.dao.DocumentDAO;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.SearchVO;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.util.HashMap;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TaskDAOTest extends TestCase {

	/**
	 * Default constructor
	 */
	public TaskDAOTest() {
		super("TaskDAOTest");
	}

	/**
	 * Constructor accepting test name as parameter
	 */
	public TaskDAOTest(String inName) {
		super(inName);
	}

	/**
	 * DESCRIPTION: Could we insert a TaskVO object to the DB
	 * 
	 * 
	 */
	public void testInsert() {

		TaskVO task = null;

		try {
			task = createTask();

			// The inner catch reports insert failures; a failure in the delete that follows falls
			// through to the outer catch.
			try {
				TaskDAO.insertTask(task);

			} catch (CDXException in_Ex) {
				Assert.fail("Exception: " + in_Ex.getMessage());
			}

			// delete task from DB

			TaskDAO.deleteTask(task);
		} catch (CDXException in_Ex) {
			Assert.fail("Exception: " + in_Ex.getMessage());
		}

	}

	/**
	 * DESCRIPTION: Could we load a TaskVO object by it's taskId from DB?
	 * 
	 * 
	 * 
	 */
	public void testLoad() {

		TaskVO task = null;
		TaskVO newTask = null;

		try {

			task = createTask();

			// The insert sits outside the inner try, so the finally below deletes only a task that
			// was actually inserted.
			TaskDAO.insertTask(task);

			try {
				newTask = TaskDAO.loadTask(task.getTaskID());
				// TaskVO has no equals; its toString names every field and node key.
				Assert.assertEquals(task.toString(), newTask.toString());
			} catch (CDXException in_Ex) {
				Assert.fail("Exception: " + in_Ex.getMessage());
			} finally {
				// delete task from DB
				TaskDAO.deleteTask(task);
			}

		}

		catch (CDXException in_Ex) {
			Assert.fail("Exception: " + in_Ex.getMessage());
		}

	}

	/**
	 * DESCRIPTION: Could we find a taskId by its transactionId and task type?
	 * 
	 * 
	 */
	public void testGetTaskIdByTransactionIdAndTaskType() {

		String taskID = null;

		try {

			// The lookup uses a fixed transaction id; the test passes as long as no CDXException
			// is thrown, and it prints whatever comes back.
			taskID = TaskDAO.getTaskIdByTransactionIdAndTaskType(
					"08033a2c-67d7-4618-83fa-e1159fc15ccf", "DATA_FLOW_QUERY");

			System.out.println(taskID);

		}

		catch (CDXException in_Ex) {
			Assert.fail("Exception: " + in_Ex.getMessage());
		}

	}

	/**
	 * Helper method. Prepares data for TaskVO object
	 * 
	 * 
	 * @return TaskVO
	 * @exception CDXException
	 */
	private TaskVO createTask() throws CDXException {
		TaskVO newTask = null;

		String taskDescription = "TaskDAO test";
		TaskTypeVO taskType = new TaskTypeVO("QUERY");
		// The start time is the moment of creation, which places it inside the window of 60000 ms
		// either side that testFinders uses.
		long taskStartTime = System.currentTimeMillis();
		TaskStatus taskStatus = TaskStatus.NotStarted;
		HashMap taskParameters = new HashMap();
		HashMap taskNodeKeyTransactionDetails = new HashMap();

		TransactionVO trVO = null;
		NodeKey nodeKey = null;

		// This fills the parameters name0→value0, name1→value1 and name2→value2; testFinders reads
		// name0 back.
		for (int i = 0; i < 3; i++) {
			taskParameters.put(new StringBuffer().append("name").append(i)
					.toString(), new StringBuffer().append("value").append(i)
					.toString());
		}

		// Each transaction goes in under its own node key.
		for (int i = 0; i < 2; i++) {
			nodeKey = new NodeKey("testid" + i, NodeVersion.V08);
			trVO = TransactionMgr.create();

			taskNodeKeyTransactionDetails.put(nodeKey, trVO);
		}

		// A fresh GUID on every call keeps repeated runs from clashing on the task id.
		newTask = new TaskVO(GUID.getGUID(), taskDescription, taskType,
				taskStartTime, taskStatus, taskParameters,
				taskNodeKeyTransactionDetails);

		return newTask;
	}


	public void testFinders() throws CDXException {
		TaskVO task = createTask();
		TaskDAO.insertTask(task);
		String id = task.getTaskID();
		// The NodeKey is rebuilt with the same id and version that createTask used for i = 0, so
		// its transaction can be found.
		String transactionId = task.getTaskTransaction(new NodeKey("testid0", NodeVersion.V08)).getTransactionID();
		// The window runs from now − 60000 to now + 60000 ms and encloses the task's start time.
		Long from = new Long(System.currentTimeMillis() - 60000);
		Long to = new Long(System.currentTimeMillis() + 60000);
		assertTrue(TaskDAO.searchForTasksByTransactionId(transactionId).contains(id));
		assertEquals(id, TaskDAO.getTaskIdByTransactionIdAndTaskType(transactionId, "QUERY"));
		assertTrue(TaskDAO.searchForTasksByTypeAndTaskStatus(new TaskTypeVO("QUERY"), TaskStatus.NotStarted).contains(id));
		assertTrue(TaskDAO.searchForTaskByDateAndType(from, to, new TaskTypeVO("QUERY")).contains(id));
		assertTrue(TaskDAO.searchForTaskByDateAndTypeAndStatus(from, to, null, "NotStarted").contains(id));
		assertTrue(TaskDAO.getTaskStatusIds().contains("NotStarted"));
		// The task is due because its start time is at or before the end of the window and its
		// status is still NotStarted.
		assertTrue(TaskMonitorDAO.getTaskIdsToExecute(to.longValue()).contains(id));

		TaskDAO.setTaskStatus(id, TaskStatus.Success);
		// After the switch to Success, the monitor query no longer matches, because it selects
		// only NotStarted tasks.
		assertFalse(TaskMonitorDAO.getTaskIdsToExecute(to.longValue()).contains(id));
		// SearchVO is given raw SQL, and the first task returned must be this one.
		TaskVO found = (TaskVO) TaskDAO.advancedTaskSearch(new SearchVO(
				"SELECT TASK_ID FROM CDX_TASKS WHERE TASK_TYPE_ID = 'QUERY' AND TASK_STATUS_ID = 'Success'")).iterator().next();
		assertEquals(id, found.getTaskID());
		TaskVO loaded = TaskDAO.loadTask(id);
		assertEquals("value0", loaded.getTaskParameters().get("name0"));
		assertEquals(transactionId, loaded.getTaskTransaction(new NodeKey("testid0", NodeVersion.V08)).getTransactionID());
		TaskDAO.deleteTask(task);
		// Once the task is deleted, loadTask has to throw with INVALID_TASK_ID; any return counts
		// as a failure.
		try {
			TaskDAO.loadTask(id);
			fail("Deleted task loaded");
		} catch (CDXException e) {
			assertEquals(CDXErrorCode.INVALID_TASK_ID, e.getCDXErrorCode());
		}
	}

	public void testTaskTypes() throws CDXException {
		TaskTypeDAO.insertTaskType(new TaskTypeVO("TASK_TYPE_TEST"));
		assertTrue(hasTaskType("TASK_TYPE_TEST"));
		// The delete has to remove exactly one row, otherwise deleteTaskType throws and the test
		// fails.
		TaskTypeDAO.deleteTaskType(new TaskTypeVO("TASK_TYPE_TEST"));
		assertFalse(hasTaskType("TASK_TYPE_TEST"));
	}

	private boolean hasTaskType(String type) throws CDXException {
		// This scans every stored type and compares by getType, so the check does not depend on
		// TaskTypeVO equality.
		for (Iterator it = TaskTypeDAO.loadAllTaskTypeIds().iterator(); it.hasNext();) {
			if (((TaskTypeVO) it.next()).getType().equals(type)) {
				return true;
			}
		}
		return false;
	}

	public void testTRIDocuments() throws CDXException {
		TaskVO task = createTask();
		TaskDAO.insertTask(task);
		// Any of the task's transactions will do, because the TRI query joins documents to tasks
		// through the transaction id.
		String transactionId = ((TransactionVO) task.getTransactions().iterator().next()).getTransactionID();
		// The TRI dataflow and the ZIP type are the two values that SQL_TRI_DOCUMENTS filters on.
		DocumentDAO.insert(transactionId, new DocumentVO("tri-document", "tri.zip", DocumentType.ZIP,
				new DataflowTypeVO("TRI"), new byte[] { 1 }));
		HashMap expected = new HashMap();
		expected.put("DOCUMENT_ID", "tri-document");
		expected.put("TASK_ID", task.getTaskID());
		// HashMap equality compares keys and values, so contains matches a row map holding the
		// same DOCUMENT_ID and TASK_ID strings.
		assertTrue(TRITmpDAO.getAllTRIDocuments().contains(expected));
		// The document is removed before its task.
		DocumentDAO.deleteDocument("tri-document");
		TaskDAO.deleteTask(task);
	}
}
