package gov.zenleza.cdx.infrastructure.scheduler.dao;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.util.HashMap;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Works against the live database through TaskDAO; tests that insert a task delete it again
 * afterwards.
 */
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
	 * REQUIREMENTS: boolean equals(TaskVO task)
	 * 
	 * 
	 */
	public void testLoad() {

		TaskVO task = null;
		TaskVO newTask = null;

		try {

			task = createTask();

			TaskDAO.insertTask(task);

			try {
				newTask = TaskDAO.loadTask(task.getTaskID());
				// Equality is only printed, not asserted, so a mismatching loaded task does not
				// fail the test.
				System.out.println("newTask is eqauls: " + newTask.equals(task));
				System.out.println(newTask);
			} catch (CDXException in_Ex) {
				Assert.fail("Exception: " + in_Ex.getMessage());
			}

			// delete task from DB

			TaskDAO.deleteTask(task);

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

			// The transaction id is fixed, so the result depends on the rows already in the
			// database; the id found is only printed, not checked.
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
		long taskStartTime = System.currentTimeMillis();
		TaskStatus taskStatus = TaskStatus.NotStarted;
		HashMap taskParameters = new HashMap();
		HashMap taskNodeKeyTransactionDetails = new HashMap();

		TransactionVO trVO = null;
		NodeKey nodeKey = null;

		// Builds three parameters: name0 to value0, name1 to value1, name2 to value2.
		for (int i = 0; i < 3; i++) {
			taskParameters.put(new StringBuffer().append("name").append(i)
					.toString(), new StringBuffer().append("value").append(i)
					.toString());
		}

		nodeKey = new NodeKey("testid", NodeVersion.V08);

		// Both transactions go in under the same nodeKey object, so the map ends up holding only
		// the second one.
		for (int i = 0; i < 2; i++) {
			trVO = TransactionMgr.create();

			taskNodeKeyTransactionDetails.put(nodeKey, trVO);
		}

		// A fresh GUID per call keeps the task id distinct between test runs.
		newTask = new TaskVO(GUID.getGUID(), taskDescription, taskType,
				taskStartTime, taskStatus, taskParameters,
				taskNodeKeyTransactionDetails);

		return newTask;
	}

}
