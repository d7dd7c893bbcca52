/*
 * Finds the tasks that are due to run: the ids of tasks in NotStarted status whose start time is
 * at or before a given time in milliseconds. SELECT_SQL is built once, when the class loads, with
 * the status name written into it as a literal, so only the time is bound per call. Each call
 * opens its own connection and closes it in finally.
 */
package gov.zenleza.cdx.infrastructure.scheduler.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.scheduler.TaskStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The DAO Class for the Task Monitor
 * 
 */
public class TaskMonitorDAO {

	// log to use for messages
	protected static LogInterface log = LogFactory.getLog(TaskMonitorDAO.class
			.getName());

	/**
	 * Load Task Id to execute
	 */
	public static String SELECT_SQL = new StringBuffer()
			.append(
					"SELECT cdx.task_id FROM cdx_tasks cdx WHERE ((cdx.task_start_tm <= ?) and TASK_STATUS_ID='")
			.append(TaskStatus.NotStarted.toString()).append("')").toString();

	/** Constructor */
	public TaskMonitorDAO() {
		super();

	}

	/**
	 * Method to get the Task Ids that have to be processed
	 * 
	 * @param runTime
	 *            time up to which not started tasks are due
	 * 
	 * @return Collection of taskIds
	 */
	public static Collection getTaskIdsToExecute(long runTime)
			throws CDXException {
		ArrayList taskIds = new ArrayList();
		Connection con = null;
		PreparedStatement pstmtLoadTaskID = null;
		ResultSet rs = null;

		try {
			con = BaseDAO.getConnection();

			pstmtLoadTaskID = con.prepareStatement(SELECT_SQL);

			// The epoch milliseconds become a JDBC Timestamp for the single placeholder; for
			// example, runTime = now + 60000 also picks up tasks whose start time falls within the
			// next minute.
			Timestamp timeStamp = new Timestamp(runTime);

			pstmtLoadTaskID.setTimestamp(1, timeStamp);

			rs = pstmtLoadTaskID.executeQuery();
			while (rs.next()) {
				String task_id = rs.getString("task_id");
				taskIds.add(task_id);
			}
		} catch (CDXDAOException daoEx) {
			log.error("", daoEx);
			throw daoEx;
		} catch (SQLException ex) {
			log.error("Unable to obtain TaskIds for execution", ex);
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
		} catch (Exception ex) {
			log
					.error(
							"Error happend inside TaskDAO class, getTaskIdsToExecute method",
							ex);
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);

		} finally {
			// Failures while closing are only logged, so they never replace the result or the
			// exception already on its way out.
			try {
				if (rs != null)
					rs.close();
				pstmtLoadTaskID.close();
			} catch (Exception e) {
				log.error("Could not close resources.", e);
			}
			BaseDAO.closeConnection(con);
		}

		// When nothing is due, this is an empty list, not null.
		return taskIds;
	}

}
