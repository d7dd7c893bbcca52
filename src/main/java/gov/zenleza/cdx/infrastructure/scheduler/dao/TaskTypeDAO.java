/*
 * Keeps the set of task type ids in CDX_TASK_TYPES: it reads them all in id order, adds one, or
 * removes one. Each method takes its own connection from BaseDAO, runs one prepared statement, and
 * closes the statement and the connection in finally. The write methods roll back on any failure.
 * Every failure reaches the caller as a CDXDAOException: SQL errors carry RUNTIME_SQL_ERROR and
 * all others carry RUNTIME_ERROR.
 */
package gov.zenleza.cdx.infrastructure.scheduler.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A <code>TaskTypeDAO</code> object represents the CDX_TASK_TYPES entity.
 * Its related attibutes are : Task_Type_Id.
 */

public class TaskTypeDAO {

	// log to use for messages
	protected static LogInterface log = LogFactory
			.getLog(TaskTypeDAO.class.getName());

	// SQL template for insert task type
	private static String INSERT_SQL_TASKTYPE = "INSERT INTO CDX_TASK_TYPES "
			+ "( TASK_TYPE_ID ) VALUES " + "( ? )";

	/**
	 * Basic Select SQL for all taskTypes
	 */
	private static String SELECT_SQL_ALL_TYPES = new StringBuffer().append(
			"SELECT cdx_task_types.task_type_id FROM cdx_task_types").append(
			" Order By task_type_id").toString();

	/**
	 * SQL template for delete task type
	 */
	private static String DELETE_SQL_TASKTYPE = "DELETE FROM CDX_TASK_TYPES WHERE (TASK_TYPE_ID = ?)";

	/**
	 * Get all taskTypeIds from the repository.
	 * 
	 * @return Collection of TaskTypeVO objects.
	 * @exception CDXException
	 */

	public static Collection loadAllTaskTypeIds() throws CDXException {
		Connection con = null;
		PreparedStatement pstmtTaskID = null;
		TaskTypeVO type = null;
		ResultSet rs = null;
		// Stays empty when the table has no rows; the order comes from the ORDER BY in
		// SELECT_SQL_ALL_TYPES.
		ArrayList col = new ArrayList();
		try {
			con = BaseDAO.getConnection();

			pstmtTaskID = con.prepareStatement(SELECT_SQL_ALL_TYPES);

			rs = pstmtTaskID.executeQuery();

			while (rs.next()) {

				String taskTypeId = rs.getString("task_type_id");
				// Each row becomes a TaskTypeVO built from its id alone.
				type = new TaskTypeVO(taskTypeId);
				col.add(type);

			}

			return col;
		} catch (SQLException e) {
			// The SQLException is not logged here; it travels inside the thrown CDXDAOException
			// instead.
			log.error("Could not load TaskTypes");
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		} catch (Exception e) {
			// Any other failure, including a CDX exception raised while getting the connection, is
			// wrapped again with RUNTIME_ERROR.
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		} finally {
			try {
				// Only the statement is closed here; a failure while closing is logged so that the
				// caller still gets the list or the original exception.
				pstmtTaskID.close();

			} catch (Exception ex) {
				log.error("Couldn't close prepared statments", ex);
			}
			BaseDAO.closeConnection(con);
		}
	}

	/**
	 * Method to insert the taskType into the DB
	 * 
	 * @param type
	 *            TaskTypeVO object
	 * @exception CDXDAOException
	 */
	public static void insertTaskType(TaskTypeVO type) throws CDXException {

		Connection con = null;
		PreparedStatement pstmtTask = null;

		try {
			con = BaseDAO.getConnection();

			pstmtTask = con.prepareStatement(INSERT_SQL_TASKTYPE);

			// The type id is the only bound parameter of the insert.
			pstmtTask.setString(1, type.getType());
			pstmtTask.executeUpdate();
		} catch (SQLException ex) {
			// The rollback comes before the log and the rethrow, so work on this connection is
			// undone before finally closes it.
			BaseDAO.rollback(con);
			log.error(new StringBuffer().append(
					"Unable to insert new row for CDXTaskTypes:").append(
					type.toString()).toString(), ex);

			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
		} catch (Exception ex) {
			BaseDAO.rollback(con);

			log.error(new StringBuffer().append(
					"Error happened inside TaskTypeDAO class, insert method, "
							+ " for task type: ").append(type.toString())
					.toString(), ex);

			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
		} finally {

			try {
				pstmtTask.close();
			} catch (Exception ex) {
				log.error("Couldn't close prepared statments", ex);
			}
			BaseDAO.closeConnection(con);
		}
	}

	public static void deleteTaskType(TaskTypeVO type) throws CDXException {

		Connection con = null;
		PreparedStatement pstmtDeleteTask = null;

		try {

			con = BaseDAO.getConnection();
			pstmtDeleteTask = con.prepareStatement(DELETE_SQL_TASKTYPE);

			pstmtDeleteTask.setString(1, type.getType());
			// The update count is the number of rows removed; an unknown id gives 0.
			int nrows = pstmtDeleteTask.executeUpdate();

			// Any count other than exactly one is treated as a failure.
			if (nrows != 1) {
				log.error(new StringBuffer().append(
						"No record(s) were deletedtype: ").append(
						type.toString()).toString());
				// This is thrown inside the try, so one of the handlers below catches it: the
				// delete is rolled back and the caller receives a CDXDAOException.
				throw new CDXValidationException(CDXErrorCode.INVALID_TASK_ID);
			}

			// The commit runs only after the row count has been checked, so a delete that removed
			// no rows is never committed.
			con.commit();

		} catch (SQLException ex) {
			BaseDAO.rollback(con);
			log.error(new StringBuffer().append("Unable to delete type :")
					.append(type.toString()).toString(), ex);
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
		} catch (Exception ex) {
			BaseDAO.rollback(con);

			log.error(
					new StringBuffer().append("Error happened for type: ")
							.append(type.toString()).toString(), ex);

			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
		} finally {

			try {
				// Closing the statement comes before returning the connection; a failure here is
				// logged and does not hide the outcome of the delete.
				pstmtDeleteTask.close();
			} catch (Exception ex) {
				log.error("Couldn't close prepared statments", ex);
			}
			BaseDAO.closeConnection(con);
		}
	}
}
