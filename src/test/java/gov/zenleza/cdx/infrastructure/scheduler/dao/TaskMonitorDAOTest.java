/*
 * Calls TaskMonitorDAO.getTaskIdsToExecute with the current time and prints every due id; the test
 * fails only if a CDXException is thrown. A single-thread stress test repeats that check 60000
 * times.
 */
package gov.zenleza.cdx.infrastructure.scheduler.dao;

import gov.zenleza.cdx.commons.exception.CDXException;

import java.util.Collection;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TaskMonitorDAOTest extends TestCase {

	private TaskMonitorDAO dao;

	/**
	 * Default constructor
	 */
	public TaskMonitorDAOTest() {
		super("NodeDAOTest");
	}

	/**
	 * Constructor accepting test name as parameter
	 */
	public TaskMonitorDAOTest(String inName) {
		super(inName);
	}

	public void setUp() {
		dao = new TaskMonitorDAO();
	}

	/**
	 * Test method for 'gov.zenleza.cdx.infrastructure.scheduler.dao.TaskMonitorDAO.getTaskIdsToExecute(long)'
	 */
	public void testGetTaskIdsToExecute() {

		try {
			Collection col = TaskMonitorDAO
					.getTaskIdsToExecute(System.currentTimeMillis());

			Iterator itr = col.iterator();

			while (itr.hasNext()) {
				String id = (String) itr.next();
				System.out.println(new StringBuffer().append(
						"TaskId to execute: ").append(id).toString());
			}

		} catch (CDXException e) {
			Assert.fail("problems");
		}

	}

	public void testGetTaskIdsToExecuteStressSingleThread() {

		for (int i = 0; i < 60000; i++) {
			// This prints progress every 1000 iterations, which gives 60 lines, from 0 to 59000.
			if (i % 1000 == 0) {
				System.out.println(new StringBuffer().append(
						"We have completed ").append(i).append("iterations")
						.toString());
			}
			// Each iteration opens and closes its own database connection inside the DAO.
			testGetTaskIdsToExecute();
		}
	}

}
