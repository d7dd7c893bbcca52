/*
 * Stores and reads scheduler tasks kept in three tables: one CDX_TASKS row per task, name/value
 * rows in the parameters table, and rows linking the task to node keys and transactions.
 * insertTask writes all three tables in one database transaction. loadTask reads them back and
 * builds a TaskVO, loading each linked transaction through TransactionDAO. deleteTask removes the
 * three tables' rows and then the task's transactions. The search methods return lists of task ID
 * strings, and advancedTaskSearch runs SQL taken from a SearchVO and loads each distinct task. SQL
 * text is set once by the static initializer, every method takes its own connection from BaseDAO
 * and closes it in finally, and failures are logged and rethrown as CDX exceptions.
 */
package gov.zenleza.cdx.infrastructure.scheduler.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.transaction.dao.TransactionDAO;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.scheduler.SearchVO;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.scheduler.TaskTypeVO;
import gov.zenleza.cdx.model.scheduler.TaskVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class which is data access object for Task entity
 */

public class TaskDAO {

    /**
     * Shared logger for all static methods; assigned in the static initializer, so it is ready
     * before any method runs.
     */
    protected static LogInterface log;

    /**
     * The SQL strings below are assigned only in the static initializer; the setter calls in each
     * method must keep the same placeholder order as these strings.
     */
    private static String INSERT_SQL_TASKTABLE;
    private static String INSERT_SQL_TASKPARAMTABLE;
    private static String INSERT_SQL_TASKTRANSNODESTABLE;
    private static String DELETE_SQL_TASKTABLE;
    private static String DELETE_SQL_TASK_PARAMS;
    private static String DELETE_SQL_TASK_TRANS_NODES;
    private static String SELECT_SQL_TASK;
    private static String SELECT_SQL_TASK_PARAM;
    private static String SELECT_SQL_TASK_TRANS_NODE;
    private static String UPDATE_SQL_STATUS;
    private static String SELECT_SQL_TASKID_BY_TRANSACTIONID;
    private static String SELECT_SQL_TASKID_BY_TASK_TYPE_AND_TASK_STATUS;

     /**
      * Joins tasks to node links, so a task matches only when one of its link rows names the given
      * transaction.
      */
     private static String SELECT_SQL_TASKID_BY_TRANSACTIONID_AND_TASKTYPE;
    /**
     * The three date searches compare CREATED_TM with strict > and <, a column that insertTask
     * does not set, and not TASK_START_TM.
     */
    private static String SELECT_SQL_TASKID_BY_DATE_AND_TASKTYPE;
    private static String SELECT_SQL_TASKID_BY_DATE_AND_TASKTYPE_AND_TASK_STATUS;
    private static String SELECT_SQL_TASKID_BY_DATE_AND_TASK_STATUS;
    /**
     * Placeholder order is value first, then task ID, then parameter name, which differs from the
     * insert order.
     */
    private static String UPDATED_TASK_PARAMETER_BY_TASKID_AND_PARAMETER_NAME;
    /**
     * Distinct status IDs sorted by the first selected column, which is the status ID itself.
     */
    private static String SELECT_TASK_STATUS_IDS;

    /**
     * This method returns TaskID for specified transactionID and task type
     * 
     * @param transactionID
     *            valid transactionID
     * @param taskType
     *            task type
     * @return TaskID if specified transactionID is valid
     * @throws CDXException
     *             if a) there is no TaskID for specified transactionID (in database) b) general database
     *             exception occurred: SQLException or Exception...
     */
	public static String getTaskIdByTransactionIdAndTaskType(String transactionID, String taskType)
	throws CDXException {
		// Stays null only when an exception is thrown; a normal return always carries the first
		// matching row's ID.
		String taskID = null;
		Connection con = null;
		PreparedStatement pstmtTaskID = null;
		ResultSet result = null;

        try {
            con = BaseDAO.getConnection();
            pstmtTaskID = con.prepareStatement(SELECT_SQL_TASKID_BY_TRANSACTIONID_AND_TASKTYPE);
            pstmtTaskID.setString(1, transactionID);
            pstmtTaskID.setString(2, taskType);
	
            result = pstmtTaskID.executeQuery();

            // An empty result is a validation failure with INVALID_TRANSACTION_ID, not a null
            // return; if several rows match, only the first is read.
            if (!result.next()) {
                log.error(new StringBuffer("No records for taskID were retrieved from the database for transaction: ")
                        .append(transactionID).append(" and for taskType : ").append(taskType).toString());
                throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_ID);
            }
            taskID = result.getString("TASK_ID");

        } catch (CDXDAOException ex) {
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException ex) {
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Unable to get TaskId By TransactionId and task type:").
            		append(transactionID).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            log.error(new StringBuffer(
                    "Error happened inside TaskDAO class, getTaskIdByTransactionId method,  for transactionID: ")
                    .append(transactionID).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            // Closing is in its own try, so a failure while closing is only logged; JDBC closes
            // the statement's ResultSet with it, and the connection is returned to BaseDAO either
            // way.
            try {
                pstmtTaskID.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
            BaseDAO.closeConnection(con);
        }
		
        return taskID;
	}
	
    /**
     * Returns each distinct status ID stored on any task, as strings in ascending order, and
     * returns an empty list when there are no tasks; any failure, including a CDX exception, is
     * wrapped as RUNTIME_ERROR.
     */
    public static Collection getTaskStatusIds() throws CDXException {
   	
		Connection con = null;
		PreparedStatement pstmtTaskID = null;
		ResultSet result = null;
    	ArrayList list = new ArrayList();
        try {
            con = BaseDAO.getConnection();
            pstmtTaskID = con.prepareStatement(SELECT_TASK_STATUS_IDS);
            result = pstmtTaskID.executeQuery();
            
            while (result.next()) {
                String taskStatusId = result.getString("TASK_STATUS_ID");
                list.add(taskStatusId);
            }
            return list;
        } catch (Exception ex) {
            log.error("Error happened inside TaskDAO class, getTaskStatusIds method, ", ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                pstmtTaskID.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statements", ex);
            }
            BaseDAO.closeConnection(con);
        }
   
	}
    /**
     * This method searches for Task IDs by TaskType and Task Status
     * 
     * @param taskType type of the Task
     * @param status status of the Task
     * @return Collection of taskIDs for specified type and status
     * @throws CDXException if  a) general database exception occurred: SQLException or Exception...
     */
   
    public static Collection searchForTasksByTypeAndTaskStatus( TaskTypeVO taskType, TaskStatus status ) throws CDXException { 

		Connection con = null;
		PreparedStatement pstmtTaskID = null;
		ResultSet result = null;
    	ArrayList list = new ArrayList();
        try {
            con = BaseDAO.getConnection();
            pstmtTaskID = con.prepareStatement(SELECT_SQL_TASKID_BY_TASK_TYPE_AND_TASK_STATUS);
            // The type is bound through getType(), while the date searches bind TaskTypeVO through
            // toString(). The status is bound as its toString() text, the same form insertTask and
            // setTaskStatus store.
            pstmtTaskID.setString(1, taskType.getType());
            pstmtTaskID.setString(2, status.toString());
            result = pstmtTaskID.executeQuery();
            
            while (result.next()) {
                String taskId = result.getString("TASK_ID");
                list.add(taskId);
            }
            return list;
        } catch (Exception ex) {
            log.error("Error happened inside TaskDAO class, searchForTasksByTransactionId method,  for transactionID: ", ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                pstmtTaskID.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
            BaseDAO.closeConnection(con);
        }
   
}

    
 /**
     * This method searches for Task IDs by Transaction ID
     * 
     * @param transactionID ID of the Transaction
     * @return Collection of taskIDs for specified transactionID
     * @throws CDXException if  a) general database exception occurred: SQLException or Exception...
     */
   
    public static Collection searchForTasksByTransactionId(String transactionID) 
    		throws CDXException {
	

		Connection con = null;
		PreparedStatement pstmtTaskID = null;
		ResultSet result = null;
    	ArrayList list = new ArrayList();
        try {
            con = BaseDAO.getConnection();
            // Reads the link table directly with no DISTINCT, so a task linked to this transaction
            // by several rows appears once per row.
            pstmtTaskID = con.prepareStatement(SELECT_SQL_TASKID_BY_TRANSACTIONID);
            pstmtTaskID.setString(1, transactionID);
            result = pstmtTaskID.executeQuery();
        
            while (result.next()) {
                String taskId = result.getString("TASK_ID");
                list.add(taskId);
            }
            // An unknown transaction ID gives an empty list, not an exception.
            return list;
 
        } catch (CDXDAOException ex) {
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException ex) {
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Couldnt not perform a search for tasks by:").append(transactionID).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            log.error(new StringBuffer(
                    "Error happened inside TaskDAO class, searchForTasksByTransactionId method,  for transactionID: ")
                    .append(transactionID).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                pstmtTaskID.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
            BaseDAO.closeConnection(con);
        }
   
}

    
    /**
     * This method creates Task in database
     * 
     * @param task TaskVO reference
     * @throws CDXException
     *             if a) general database exception occurred: SQLException or Exception...
     */
    public static void insertTask(TaskVO task) throws CDXException {

        Connection con = null;
        PreparedStatement pstmtTask = null;
        PreparedStatement pstmtTaskParams = null;
        PreparedStatement pstmtTaskNodeTrans = null;

        try {
            con = BaseDAO.getConnection();
            // Auto-commit is turned off so that the task row, its parameter rows and its link rows
            // are committed together, or discarded together by a rollback in the catch clauses.
            con.setAutoCommit(false);

            pstmtTask = con.prepareStatement(INSERT_SQL_TASKTABLE);
            pstmtTask.setString(1, task.getTaskID());
            // loadTask reads this column back through TaskStatus.getTaskStatusByID, so the stored
            // text must be what that method accepts.
            pstmtTask.setString(2, task.getStatus().toString());
            pstmtTask.setString(3, task.getTaskType().toString());
            // The start time is held as epoch milliseconds and stored as a SQL timestamp; loadTask
            // turns it back into milliseconds with getTime().
            pstmtTask.setTimestamp(4, new java.sql.Timestamp(task.getTaskStartTime()));
            pstmtTask.setString(5, task.getTaskDescription());
            // The creator column always receives this fixed literal, whatever the task holds.
            pstmtTask.setString(6, "cdxadmin");
            pstmtTask.executeUpdate();

            // insert Task Parameters into DB
            pstmtTaskParams = con.prepareStatement(INSERT_SQL_TASKPARAMTABLE);
            // One insert per map entry, all reusing one prepared statement. Keys and values are
            // cast to String, so a non-String entry throws ClassCastException, which the generic
            // catch turns into a rollback and RUNTIME_ERROR.
            Map parameters = task.getTaskParameters();
            Iterator iter = parameters.keySet().iterator();
            String key = null;
            String value = null;
            while (iter.hasNext()) {
                key = (String) iter.next();
                value = (String) parameters.get(key);
                pstmtTaskParams.setString(1, task.getTaskID());
                pstmtTaskParams.setString(2, key);
                pstmtTaskParams.setString(3, value);
                pstmtTaskParams.executeUpdate();
            }

            // insert Task Node/Transactions Details into DB
            pstmtTaskNodeTrans = con.prepareStatement(INSERT_SQL_TASKTRANSNODESTABLE);
            // For each node key, the transaction is looked up on the task itself. The node version
            // is stored as toString() text, which loadTask passes back to
            // NodeVersion.getNodeVersionById.
            Collection nodeKeys = task.getTaskNodeKeys();
            TransactionVO trVO = null;
            NodeKey nodeKey = null;
            iter = nodeKeys.iterator();
            while (iter.hasNext()) {
                nodeKey = (NodeKey) iter.next();
                // If the task holds no transaction for this key, trVO is null and the next call
                // throws, which rolls back the whole insert.
                trVO = task.getTaskTransaction(nodeKey);
                pstmtTaskNodeTrans.setString(1, task.getTaskID());
                pstmtTaskNodeTrans.setString(2, trVO.getTransactionID());
                pstmtTaskNodeTrans.setString(3, nodeKey.getID());
                pstmtTaskNodeTrans.setString(4, nodeKey.getVersion().toString());
                pstmtTaskNodeTrans.executeUpdate();
            }

            // Nothing is visible to other connections until this commit; an empty parameter map or
            // node key collection still commits the task row alone.
            con.commit();

        } catch (CDXDAOException ex) {
            BaseDAO.rollback(con);
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException ex) {
            BaseDAO.rollback(con);
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            BaseDAO.rollback(con);
            log.error(new StringBuffer("Unable to insert new row for TaskId :").append(task.getTaskID()).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            BaseDAO.rollback(con);
            log.error(new StringBuffer("Error happened inside TaskDAO class, insert method,  for taskID: ").append(
                    task.getTaskID()).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                // The three closes share one try, so an exception from one of them stops the
                // closes after it; that exception is logged, not rethrown.
                pstmtTask.close();
                pstmtTaskParams.close();
                pstmtTaskNodeTrans.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
            BaseDAO.closeConnection(con);
        }
    }

    
    /**
     * Adds one parameter row for a task that is already stored and commits it. Every failure is
     * wrapped as RUNTIME_ERROR, and the log entry shows the name=value pair and the task ID.
     */
    public static void insertTaskParameter(String taskId, String parameterName, String parameterValue) throws CDXException {

        Connection con = null;
        PreparedStatement pstmtTask = null;

        try {
            con = BaseDAO.getConnection();
            pstmtTask = con.prepareStatement(INSERT_SQL_TASKPARAMTABLE);
            pstmtTask.setString(1, taskId);
            pstmtTask.setString(2, parameterName);
            pstmtTask.setString(3, parameterValue);
            pstmtTask.executeUpdate();

            con.commit();

        } catch (Exception ex) {

            log.error(new StringBuffer("Inserting ").append(parameterName).append("=").append(parameterValue)
            		.append(" for task ").append(taskId).toString(), ex);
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

    
    /**
     * This method deletes record from Task table for specified Task, also deletes Task parameter information
     * 
     * @param task
     *            TaskVO reference
     * @throws CDXException
     *             if a) task id is not valid b) general database exception occurred: SQLException or Exception...
     */
    public static void deleteTask(TaskVO task) throws CDXException {

        Connection con = null;
        PreparedStatement pstmtDeleteTask = null;
        PreparedStatement pstmtDeleteTaskParam = null;
        PreparedStatement pstmtDeleteTaskTransNode = null;
        TransactionVO trVO = null;

        try {
            con = BaseDAO.getConnection();
            // Auto-commit is off so that the three deletes below succeed or roll back as one unit.
            con.setAutoCommit(false);

            // delete Task parameters from DB
            pstmtDeleteTaskParam = con.prepareStatement(DELETE_SQL_TASK_PARAMS);
            pstmtDeleteTaskParam.setString(1, task.getTaskID());
            pstmtDeleteTaskParam.executeUpdate();

            // delete Task Node/Transactions from DB
            pstmtDeleteTaskTransNode = con.prepareStatement(DELETE_SQL_TASK_TRANS_NODES);
            pstmtDeleteTaskTransNode.setString(1, task.getTaskID());
            int rows = pstmtDeleteTaskTransNode.executeUpdate();
            // Zero link rows is treated as an unknown task ID. The rollback in the catch then
            // restores the parameter rows already deleted, so a task with no link rows cannot be
            // removed through this method.
            if (rows == 0) {
                log.error(new StringBuffer("No record(s) were deleted from  cdx_task_trans_nodes table for task: ")
                        .append(task.getTaskID()).toString());
                throw new CDXValidationException(CDXErrorCode.INVALID_TASK_ID);
            }

            // delete Task information
            pstmtDeleteTask = con.prepareStatement(DELETE_SQL_TASKTABLE);
            pstmtDeleteTask.setString(1, task.getTaskID());
            rows = pstmtDeleteTask.executeUpdate();
            // Exactly one task row must be deleted; any other count throws INVALID_TASK_ID and
            // rolls back all three deletes.
            if (rows != 1) {
                log.error(new StringBuffer("No record(s) were deleted from task table for task : ").append(
                        task.getTaskID()).toString());
                throw new CDXValidationException(CDXErrorCode.INVALID_TASK_ID);
            }

            // The commit comes before the transactions are deleted, so the task's rows stay
            // removed even if a transaction delete fails.
            con.commit();

            // delete Transactions
            Collection trans = task.getTransactions();
            Iterator iter = trans.iterator();
            while (iter.hasNext()) {
                try {
                    trVO = (TransactionVO) iter.next();
                    TransactionDAO.delete(trVO.getTransactionID());
                } catch (Exception delEx) {
                    log.error(new StringBuffer("Couldn't delete Transaction for TaskID=").append(task.getTaskID())
                            .append(", because Exception occurred:").append(delEx.getMessage()).toString());
                }

            }

        } catch (CDXDAOException ex) {
            BaseDAO.rollback(con);
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException ex) {
            BaseDAO.rollback(con);
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            BaseDAO.rollback(con);
            log.error(new StringBuffer("Unable to delete task with TaskId :").append(task.getTaskID()).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            BaseDAO.rollback(con);
            log.error(new StringBuffer("Error happened inside TaskDAO class, deleteTask method,  for taskID: ").append(
                    task.getTaskID()).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                // This statement is prepared only after both earlier deletes pass, so it can still
                // be null when an exception is thrown; hence the null check.
                if (pstmtDeleteTask != null)
                    pstmtDeleteTask.close();
                pstmtDeleteTaskParam.close();
                pstmtDeleteTaskTransNode.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
            BaseDAO.closeConnection(con);
        }

    }

    /**
     * This method loads information for specified Task from database
     * 
     * @param taskID
     *            String reference
     * @return task TaskVO
     * @throws CDXException
     *             if a) there is no Task for specified Task id b) general database exception occurred: SQLException or
     *             Exception...
     */
    public static TaskVO loadTask(String taskID) throws CDXException {

        Connection con = null;
        PreparedStatement pstmtTaskLoad = null;
        PreparedStatement pstmtTaskParamLoad = null;
        PreparedStatement pstmtTaskDetailsLoad = null;
        ResultSet result = null;
        TaskVO newTask = null;

        // information for TaskVO
        String taskDescription = null;
        TaskTypeVO taskType = null;
        long taskStartTime = 0;
        TaskStatus taskStatus = null;
        HashMap taskParameters = new HashMap();
        HashMap taskNodeKeyTransactionDetails = new HashMap();

        // temp variables
        String paramName = null;
        String paramValue = null;
        String nodeID = null;
        String nodeVersion = null;
        TransactionVO trVO = null;
        NodeKey nodeKey = null;

        try {
            con = BaseDAO.getConnection();

            // load Task information
            pstmtTaskLoad = con.prepareStatement(SELECT_SQL_TASK);
            pstmtTaskLoad.setString(1, taskID);
            result = pstmtTaskLoad.executeQuery();

            // A missing task row throws INVALID_TASK_ID before the parameter and link tables are
            // read.
            if (!result.next()) {
                log.error(new StringBuffer("No records were retrieved from the database for task: ").append(taskID)
                        .toString());
                throw new CDXValidationException(CDXErrorCode.INVALID_TASK_ID);
            } else {
                // The status text is turned back into a TaskStatus, while the type ID is wrapped
                // as stored in a new TaskTypeVO.
                taskStatus = TaskStatus.getTaskStatusByID(result.getString("TASK_STATUS_ID"));
                taskType = new TaskTypeVO(result.getString("TASK_TYPE_ID"));
                taskDescription = result.getString("TASK_DESCRIPTION_TX");
                // A null start timestamp would throw here, and the generic catch reports it as
                // RUNTIME_ERROR.
                taskStartTime = result.getTimestamp("TASK_START_TM").getTime();
            }

            // close result-set
            result.close();

            // load Tasks's parameter information
            pstmtTaskParamLoad = con.prepareStatement(SELECT_SQL_TASK_PARAM);
            pstmtTaskParamLoad.setString(1, taskID);
            result = pstmtTaskParamLoad.executeQuery();

            // Parameters go into a HashMap, so if two rows share a name the later row's value
            // replaces the earlier one.
            while (result.next()) {
                paramName = result.getString("PARAMETER_NAME_TX");
                paramValue = result.getString("PARAMETER_VALUE_TX");
                taskParameters.put(paramName, paramValue);
            }

            // close result-set
            result.close();

            // load related nodes and transactions information
            pstmtTaskDetailsLoad = con.prepareStatement(SELECT_SQL_TASK_TRANS_NODE);
            pstmtTaskDetailsLoad.setString(1, taskID);
            result = pstmtTaskDetailsLoad.executeQuery();

            // Each link row becomes a NodeKey mapped to its transaction. That transaction is
            // loaded by a separate TransactionDAO.load call for each row, so a task with three
            // links makes three load calls.
            while (result.next()) {
                nodeID = result.getString("NODE_ID");
                nodeVersion = result.getString("VERSION_ID");
                nodeKey = new NodeKey(nodeID, NodeVersion.getNodeVersionById(nodeVersion));

                trVO = TransactionDAO.load(result.getString("TRANSACTION_ID"));
                taskNodeKeyTransactionDetails.put(nodeKey, trVO);
            }

            // close result-set
            result.close();

            // creating TaskVO object
            newTask = new TaskVO(taskID, taskDescription, taskType, taskStartTime, taskStatus, taskParameters,
                    taskNodeKeyTransactionDetails);

        } catch (CDXDAOException ex) {
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException ex) {
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Unable to load information for TaskId :").append(taskID).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            log.error(new StringBuffer("Error happend inside TaskDAO class, loadTask method,  for taskID: ").append(
                    taskID).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                // The three closes share one try, so an exception from one stops those after it;
                // the connection is still closed on the next line.
                pstmtTaskLoad.close();
                pstmtTaskParamLoad.close();
                pstmtTaskDetailsLoad.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
            BaseDAO.closeConnection(con);
        }

        return newTask;
    }

    /**
     * This method sets status for Task
     * 
     * @param taskID
     *            is valid task identifier
     * @param newStatus
     *            is new status(value of TaskStatus)
     * @throws CDXException
     *             if a) taskID doesn't exists in DB b) general database exception occurred: SQLException or
     *             Exception...
     */
    
    public static void setTaskStatus(String taskID, TaskStatus newStatus) throws CDXException {

        Connection con = null;
        PreparedStatement pstmtTask = null;

        try {
            con = BaseDAO.getConnection();
            pstmtTask = con.prepareStatement(UPDATE_SQL_STATUS);
            // Stores the status as its toString() text, the same form insertTask writes and
            // loadTask parses.
            pstmtTask.setString(1, newStatus.toString());
            pstmtTask.setString(2, taskID);
            int rows = pstmtTask.executeUpdate();

            // Zero updated rows means no task has this ID, and that is reported as
            // INVALID_TASK_ID.
            if (rows == 0) {
                log.error(new StringBuffer("Couldn't update Status of the Task, if Task doesn't exists! Task ID is ")
                        .append(taskID).toString());
                throw new CDXValidationException(CDXErrorCode.INVALID_TASK_ID);
            }

        } catch (CDXDAOException ex) {
            // Each failure path calls rollback before rethrowing, as the multi-statement methods
            // do; this method leaves auto-commit as BaseDAO provided it.
            BaseDAO.rollback(con);
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException ex) {
            BaseDAO.rollback(con);
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            BaseDAO.rollback(con);
            log.error(new StringBuffer("Unable to update status of the task for TaskId :").append(taskID).toString(),
                    ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            BaseDAO.rollback(con);
            log.error(
                    new StringBuffer("Error happend inside TaskDAO class, updateTaskStatus method,  for taskID: ")
                            .append(taskID).toString(), ex);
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

    
    
    /**
     * This method searches for Task IDs created within a time range and of a given type
     * 
     * @param startDate lower bound of creation time (millis)
     * @param endDate upper bound of creation time (millis)
     * @param type TaskTypeVO
     * @return Collection of taskIDs for specified period and type
     * @throws CDXException 
     */
   
    public static Collection searchForTaskByDateAndType(Long startDate, Long endDate, 
    		TaskTypeVO type) 
    		throws CDXException {
	
    	ArrayList list = new ArrayList();
		Connection con = null;
		PreparedStatement pstmtTaskID = null;
		ResultSet result = null;
		
        try {
            con = BaseDAO.getConnection();
            
	            pstmtTaskID = con.prepareStatement(SELECT_SQL_TASKID_BY_DATE_AND_TASKTYPE);
	            // The boxed dates are unboxed here, so a null bound throws and is reported as
	            // RUNTIME_ERROR. Both bounds are exclusive: with start 1000 and end 2000, a task
	            // created at 1500 matches but one created at exactly 1000 does not.
	            pstmtTaskID.setTimestamp(1, new Timestamp( startDate.longValue() ) );
	            pstmtTaskID.setTimestamp(2, new Timestamp( endDate.longValue() ) );
	            // The type is bound through toString(), unlike searchForTasksByTypeAndTaskStatus,
	            // which uses getType().
	            pstmtTaskID.setString(3, type.toString());
            
            result = pstmtTaskID.executeQuery();
            
            while (result.next()) {
                String taskId = result.getString("TASK_ID");
                list.add(taskId);
            }
            return list;
 
        } catch (CDXDAOException ex) {
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException ex) {
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Unable to get TaskIds By date and task type:").append(type).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            log.error(new StringBuffer(
                    "Error happend inside TaskDAO class, searchForTaskByDateAndType method,  for type: ")
                    .append(
                    		type).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                pstmtTaskID.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
            BaseDAO.closeConnection(con);
        }
   
}

    /**
     * This method searches for Task IDs created within a time range, by type and/or status
     * 
     * @param startDate lower bound of creation time (millis)
     * @param endDate upper bound of creation time (millis)
     * @param type TaskTypeVO, can be null, which means that search is done only by status
     * @param status task status, can be null, which means that search is done only by type
     * @return Collection of taskIDs for specified criteria
     * @throws CDXException 
     */
    public static Collection searchForTaskByDateAndTypeAndStatus(Long startDate, Long endDate, 
    		TaskTypeVO type, String status) 
    		throws CDXException {
	
    	ArrayList list = new ArrayList();
		Connection con = null;
		PreparedStatement pstmtTaskID = null;
		ResultSet result = null;
		
        try {
            con = BaseDAO.getConnection();

	            // The statement is chosen by which filter is null: a null status means date and
	            // type only, a null type means date and status only, and otherwise all three are
	            // used. When both are null the first branch runs and type.toString() throws, which
	            // ends as RUNTIME_ERROR.
	            if (status ==null) {	            	
		            pstmtTaskID = con.prepareStatement(SELECT_SQL_TASKID_BY_DATE_AND_TASKTYPE);
		            pstmtTaskID.setTimestamp(1, new Timestamp( startDate.longValue() ) );
		            pstmtTaskID.setTimestamp(2, new Timestamp( endDate.longValue() ) );
		            pstmtTaskID.setString(3, type.toString());
		            
	            } else if (type == null) {		           	
		            // Status is bound as the raw string passed in, so it must match the stored
		            // status text exactly.
		            pstmtTaskID = con.prepareStatement(SELECT_SQL_TASKID_BY_DATE_AND_TASK_STATUS);
		            pstmtTaskID.setTimestamp(1, new Timestamp( startDate.longValue() ) );
		            pstmtTaskID.setTimestamp(2, new Timestamp( endDate.longValue() ) );
		            pstmtTaskID.setString(3, status);
		            
	            } else {	       
		            // Four placeholders here, against three in the other two branches; type comes
		            // before status.
		            pstmtTaskID = con.prepareStatement(SELECT_SQL_TASKID_BY_DATE_AND_TASKTYPE_AND_TASK_STATUS);
		            pstmtTaskID.setTimestamp(1, new Timestamp( startDate.longValue() ) );
		            pstmtTaskID.setTimestamp(2, new Timestamp( endDate.longValue() ) );
		            pstmtTaskID.setString(3, type.toString());
		            pstmtTaskID.setString(4, status);
		            
	            }
            
            // Each branch has prepared the statement by this point, so all three share one execute
            // and read loop.
            result = pstmtTaskID.executeQuery();
            
            while (result.next()) {
                String taskId = result.getString("TASK_ID");
                list.add(taskId);
            }
            return list;
 
        } catch (CDXDAOException ex) {
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException ex) {
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Unable to get TaskIds By date and task type:").append(type).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            log.error(new StringBuffer(
                    "Error happend inside TaskDAO class, searchForTaskByDateAndType method,  for type: ")
                    .append(
                    		type).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                pstmtTaskID.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
            BaseDAO.closeConnection(con);
        }
   
}


    /**
     * This method updates an existing row in the Task parameters table.
     * 
     * @param taskId - valid existing Task id
     * @param parameterName - the parameter to be updated
     * @param parameterValue - value of the updated parameter
     * @throws CDXException - if a) DB error occurs b) invalid Task ID is provided c) internal error occurs
     */
    public static void updateTaskParameterByParameterNameAndTaskId(String taskId, String parameterName, String parameterValue) throws CDXException {
    	Connection con = null;
    	PreparedStatement stmt = null;
        
    	try {
        	con = BaseDAO.getConnection();
        	stmt = con.prepareStatement(UPDATED_TASK_PARAMETER_BY_TASKID_AND_PARAMETER_NAME);
            stmt.setString(1, parameterValue);
            stmt.setString(2, taskId);
            stmt.setString(3, parameterName);
        	// Updates only rows that already exist; zero rows means either the task or the
        	// parameter name is missing, and both cases are reported as INVALID_TASK_ID. Adding a
        	// new name goes through insertTaskParameter.
        	int rows = stmt.executeUpdate();
        	if (rows == 0) {
        		log.error(new StringBuffer("No record(s) were updatedfor task: ").append(
                        taskId).append("and parameter Name").append(parameterName).toString());
        		throw new CDXValidationException(CDXErrorCode.INVALID_TASK_ID);
        	}
        }
        catch (CDXException ex) {
        	throw (ex);
        }
        catch (Exception ex) {
        	log.error("", ex);
        	throw new CDXException(CDXErrorCode.INVALID_TASK_ID);
        }
        finally {
            try {
                stmt.close();
            } catch (Exception ex) {
                log.error("Couldn't close prepared statments", ex);
            }
        	BaseDAO.closeConnection(con);
        }
    }
    
    /**
     * This method performs "advanced" search for Tasks. The SQL query
     * provided by the search criteria is executed and each found Task is loaded.
     * 
     * @param search SearchVO
     * @return Collection of TaskVO objects as a result of search
     * @throws CDXException if there is a problem while 
     * reading param values or DB error
     */
    public static Collection advancedTaskSearch(SearchVO search) 
    	throws CDXException {
    	Connection con = null;
    	PreparedStatement stmt = null;
        ArrayList list = new ArrayList();
        ResultSet result = null;
        // Used as a set of task IDs already loaded: a task that appears in several result rows is
        // loaded and added once, and the list keeps the order of first appearance.
        HashMap seenTaskIDs = new HashMap();
    	
        try {
    		// getting connection
    		con = BaseDAO.getConnection();
    		
    		// retrieve SQL query
    		String sql = search.getTaskSQL();
    		// Null or blank SQL is rejected with INTERNAL_SERVER_ERROR before anything runs.
    		if (sql != null && sql.trim().length() != 0) {
        		// preparing statement
        		stmt = con.prepareStatement(sql);
        		
              	//  executing search
              	result = stmt.executeQuery();
              	
              	String taskID;
              	TaskVO task;
              	while (result.next()) {
              		taskID = result.getString("TASK_ID");
              		if (!seenTaskIDs.containsKey(taskID)) {
              			seenTaskIDs.put(taskID, taskID);
              			task = null;
              		
              			// loadTask takes another connection from BaseDAO while this one and its
              			// result set stay open. A CDXException from it, such as an unknown ID,
              			// ends the whole search with no partial list.
              			task = loadTask(taskID);
              			list.add(task);
              		}	
              	}
        	} else {
        		throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, new Exception("Advanced Task Search SQL is EMPTY!"));
        	}
    		
        } catch (CDXException ex) {
    		throw ex;
    	} 
    	catch (Exception ex) {
        	log.error("Couldn't perform Advanced Task Search!", ex);
        	throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, 
        			new Exception(new StringBuffer("Couldn't perform Advanced Task Search! Error:").
        							append(ex.getMessage()).toString()));
    	}
    	finally {
    		try {
    			// Result set and statement are closed separately with null checks, and a
    			// SQLException during close is ignored; the connection is closed after that.
    			if (result != null)
    				result.close();
    			if (stmt != null)
    				stmt.close();
    		} catch (SQLException sqlEx) {    			
    		}
    		
    		BaseDAO.closeConnection(con);
    	}
    	
		return list;
    }
    
    
    static {
        // Runs once when the class loads, so every SQL field is set before any static method can
        // use it.
        log = LogFactory.getLog(TaskDAO.class.getName());

        // Six placeholders, in the same order as the setString and setTimestamp calls in
        // insertTask.
        INSERT_SQL_TASKTABLE = "INSERT INTO CDX_TASKS (TASK_ID, TASK_STATUS_ID, TASK_TYPE_ID, TASK_START_TM, TASK_DESCRIPTION_TX,  CREATOR_TX ) VALUES (?, ?, ?, ?, ?, ? )";

        INSERT_SQL_TASKPARAMTABLE = "Insert into cdx_task_parameters ( TASK_ID, PARAMETER_NAME_TX, PARAMETER_VALUE_TX) VALUES (?, ?, ?)";

        INSERT_SQL_TASKTRANSNODESTABLE = "INSERT INTO CDX_TASK_TRANS_NODES  ( TASK_ID, TRANSACTION_ID, NODE_ID,  VERSION_ID) VALUES (?, ?, ?, ?)";

        // The deletes filter on task_id only, so each removes all rows for that task in its table.
        DELETE_SQL_TASKTABLE = "DELETE FROM CDX_TASKS task  WHERE (task.task_id = ?)";

        DELETE_SQL_TASK_PARAMS = "DELETE FROM CDX_TASK_PARAMETERS tp  WHERE (tp.task_id = ?)";

        DELETE_SQL_TASK_TRANS_NODES = "DELETE FROM CDX_TASK_TRANS_NODES ttn  WHERE (ttn.task_id = ?)";

        SELECT_SQL_TASK = "select t.TASK_STATUS_ID, t.TASK_TYPE_ID, t.TASK_START_TM, t.TASK_DESCRIPTION_TX from cdx_tasks t  where (t.TASK_ID= ?)";

        SELECT_SQL_TASK_PARAM = "select PARAMETER_NAME_TX, PARAMETER_VALUE_TX  from cdx_task_parameters tp  where (tp.TASK_ID= ?)";

        // Returns one row per linked node; loadTask maps each row to a NodeKey and its loaded
        // transaction.
        SELECT_SQL_TASK_TRANS_NODE = "select NODE_ID, TRANSACTION_ID,  VERSION_ID   from cdx_task_trans_nodes ttp  where (ttp.TASK_ID= ?)";

        UPDATE_SQL_STATUS = "UPDATE CDX_TASKS SET TASK_STATUS_ID = ? Where TASK_ID = ?";

        // Has no DISTINCT and no join, so one task ID is returned for each matching link row.
        SELECT_SQL_TASKID_BY_TRANSACTIONID = "SELECT TASK_ID  FROM cdx_task_trans_nodes  where cdx_task_trans_nodes.TRANSACTION_ID= ?";
        
        
        SELECT_SQL_TASKID_BY_TASK_TYPE_AND_TASK_STATUS = 
		    " SELECT cdx_tasks.task_id FROM cdx_tasks WHERE ((cdx_tasks.task_type_id = ?) AND (cdx_tasks.task_status_id = ?))";
        
        SELECT_SQL_TASKID_BY_TRANSACTIONID_AND_TASKTYPE = 
        	"SELECT cdx_tasks.TASK_ID  FROM cdx_tasks, cdx_task_trans_nodes  where cdx_tasks.TASK_ID= cdx_task_trans_nodes.TASK_ID  and cdx_task_trans_nodes.TRANSACTION_ID= ?  and cdx_tasks.TASK_TYPE_ID= ?";
        
        SELECT_SQL_TASKID_BY_DATE_AND_TASKTYPE = 
        	"SELECT cdx_tasks.TASK_ID  FROM cdx_tasks  where (cdx_tasks.CREATED_TM > ?  and cdx_tasks.CREATED_TM < ?)  and cdx_tasks.TASK_TYPE_ID = ? ";        
        
         SELECT_SQL_TASKID_BY_DATE_AND_TASKTYPE_AND_TASK_STATUS = 
        	"SELECT cdx_tasks.TASK_ID  FROM cdx_tasks  where (cdx_tasks.CREATED_TM > ?  and cdx_tasks.CREATED_TM < ?)  and cdx_tasks.TASK_TYPE_ID = ?  and cdx_tasks.TASK_STATUS_ID = ? ";        
        				 
        
         SELECT_SQL_TASKID_BY_DATE_AND_TASK_STATUS = 
        	"SELECT cdx_tasks.TASK_ID  FROM cdx_tasks  where (cdx_tasks.CREATED_TM > ?  and cdx_tasks.CREATED_TM < ?)  and cdx_tasks.TASK_STATUS_ID = ? ";        
        				 
        
        UPDATED_TASK_PARAMETER_BY_TASKID_AND_PARAMETER_NAME = 
        	"UPDATE CDX_TASK_PARAMETERS  SET PARAMETER_VALUE_TX = ? WHERE TASK_ID = ? AND PARAMETER_NAME_TX= ?";

        // Results are ordered by the first selected column, which is the status ID.
        SELECT_TASK_STATUS_IDS = "select distinct TASK_STATUS_ID from cdx_tasks order by 1";
        
    }
}
