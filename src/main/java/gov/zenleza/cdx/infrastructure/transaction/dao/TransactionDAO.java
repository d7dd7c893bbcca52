/*
 * Reads, creates, deletes and updates rows of cdx_transactions through plain JDBC connections from
 * BaseDAO, and reads transaction histories joined with cdx_documents through a Spring
 * JdbcTemplate. Each CRUD method opens its own connection, binds its parameters by position into
 * one of the static SQL strings, and releases the statement and connection in a finally block.
 * Write methods require exactly one affected row and otherwise raise CDXValidationException with
 * INVALID_TRANSACTION_ID. Every failure is logged and rethrown as a CDXException subtype, and the
 * write methods roll back first. The history queries return one TransactionHistory per
 * transaction_id, with one DocumentHistory for each joined document row.
 */
package gov.zenleza.cdx.infrastructure.transaction.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.util.ComponentLocator;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentStatusVO;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Transactions Data Access Object class
 *
 */
public class TransactionDAO {

    /**
     * One logger shared by all the static methods of the class.
     */
    static private LogInterface log = LogFactory.getLog (TransactionDAO.class.getName());
    /**
     * All SQL texts are assigned once in the static block below. Their ? placeholders are bound by
     * position, so the setter order in each method must match the order in the text.
     */
    private static String SELECT_SQL;
    private static String INSERT_SQL;
    private static String DELETE_SQL;
    private static String UPDATE_SQL;
    
	/**
	 * Needs dataflow type, then a created-after timestamp, then a document validation status, in
	 * that order.
	 */
	private static String SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_DATE_STATUS;

	/**
	 * Needs dataflow type, then a created-after timestamp.
	 */
	private static String SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_DATE;

	/**
	 * Needs dataflow type, then a document validation status; it has no date filter.
	 */
	private static String SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_STATUS;

	/**
	 * The inner join on transaction_id means a transaction with no document rows matches nothing.
	 */
	private static String SELECT_SQL_TRANSACTIONS_BY_TRANSACTION_ID;

	static {
		// Selects one transaction's creation time, creator and status by its id; load reads these
		// columns by name.
		SELECT_SQL = "SELECT cdx.created_tm, cdx.creator_tx, cdx.trans_status_id "
				+ "FROM cdx_transactions cdx WHERE ((cdx.transaction_id = ?))";

		INSERT_SQL = "INSERT INTO cdx_transactions "
				+ "(transaction_id, creator_tx, trans_status_id) VALUES (?, ?, ?)";

		DELETE_SQL = "DELETE FROM cdx_transactions cdx WHERE ((cdx.transaction_id = ?))";
		
		// Changes only the status column; the creator and creation time stay as they were
		// inserted.
		UPDATE_SQL = "UPDATE cdx_transactions cdx SET trans_status_id = ? WHERE ((cdx.transaction_id = ?))";

		// All three history queries select the same eight columns, because
		// TransactionHistoryResultReader reads every row by these column names.
		SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_DATE_STATUS = " SELECT cdx_documents.document_id, cdx_documents.dataflow_type_id, cdx_documents.document_name_tx, "
				+ "cdx_documents.validation_status_id, cdx_documents.document_type_id, cdx_transactions.transaction_id, "
				+ "cdx_transactions.trans_status_id, cdx_transactions.CREATED_TM "
				+ " FROM cdx_documents, cdx_transactions "
				+ " WHERE cdx_documents.transaction_id=cdx_transactions.transaction_id "
				+ " AND ((cdx_documents.dataflow_type_id=?) AND (cdx_transactions.CREATED_TM) > ?) AND (cdx_documents.validation_status_id=?) "
				+ " Order by cdx_transactions.CREATED_TM desc ";

        SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_DATE = " SELECT cdx_documents.document_id, cdx_documents.dataflow_type_id, cdx_documents.document_name_tx , "
                + "cdx_documents.validation_status_id, cdx_documents.document_type_id, cdx_transactions.transaction_id, "
                + "cdx_transactions.trans_status_id, cdx_transactions.CREATED_TM "
                + " FROM cdx_documents, cdx_transactions "
                + " WHERE cdx_documents.transaction_id=cdx_transactions.transaction_id "
                + " AND ((cdx_documents.dataflow_type_id=?) AND (cdx_transactions.CREATED_TM) > ?)  "
                + " Order by cdx_transactions.CREATED_TM desc ";

        SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_STATUS = " SELECT cdx_documents.document_id, cdx_documents.dataflow_type_id, cdx_documents.document_name_tx , "
                + "cdx_documents.validation_status_id, cdx_documents.document_type_id, cdx_transactions.transaction_id, "
                + "cdx_transactions.trans_status_id, cdx_transactions.CREATED_TM "
                + " FROM cdx_documents, cdx_transactions "
                + " WHERE cdx_documents.transaction_id=cdx_transactions.transaction_id "
                + " AND ((cdx_documents.dataflow_type_id=?) AND (cdx_documents.validation_status_id=?)) "
                + " Order by cdx_transactions.CREATED_TM desc ";

        SELECT_SQL_TRANSACTIONS_BY_TRANSACTION_ID = " SELECT cdx_documents.document_id, cdx_documents.dataflow_type_id, cdx_documents.document_name_tx , "
                + "cdx_documents.validation_status_id, cdx_documents.document_type_id, cdx_transactions.transaction_id, "
                + "cdx_transactions.trans_status_id, cdx_transactions.CREATED_TM "
                + " FROM cdx_documents, cdx_transactions "
                + " WHERE cdx_documents.transaction_id = cdx_transactions.transaction_id "
                + " AND cdx_transactions.transaction_id = ? ";

	}

	/**
	 * Loads Transaction object for passed in transactionID
	 *
	 * @param transactionID
	 * @return
	 * @exception CDXDAOException
     *            throws CDXDAOException with CDXErrorCode if there is an
     *            error in communications or query
	 */
	public static TransactionVO load(String transactionID) throws CDXException {
		// Assigned only after a row is found; every other path leaves by throwing.
		TransactionVO transactionVO = null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		try {
			connection = BaseDAO.getConnection();
			// Parameter 1 is the transaction id.
			pstmt = connection.prepareStatement(SELECT_SQL);
			pstmt.setString(1, transactionID);
			result = pstmt.executeQuery();

            // An unknown id yields no row and becomes a validation error. The catch below rethrows
            // it as it is, so callers can tell "not found" apart from an SQL failure.
            if (!result.next()) {
            	throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_ID);
            }

            // get creator name
            String creator = result.getString("creator_tx");

            //get transaction status id
            String transactionStatusID = result.getString("trans_status_id");

            //get creation time
            long createdTime = result.getTimestamp("created_tm").getTime();

            // populate transaction object
            transactionVO = new TransactionVO();
            // The id comes from the argument, not from the row; the query matched it exactly.
            transactionVO.setTransactionID(transactionID);
            transactionVO.setCreatedBy(creator);
            transactionVO.setCreatedTime(createdTime);
            // The stored value is what insert or update wrote with Status.toString(), and
            // getStatusById maps it back to a Status.
            transactionVO.setStatus(Status.getStatusById(transactionStatusID));
		}
        catch (CDXDAOException e) {
            // The more specific CDX exceptions are caught before SQLException and Exception so
            // they pass through with their own error codes and are not wrapped again.
            log.error("", e);
            throw e;
        }
        catch (CDXValidationException e) {
            log.error("", e);
            throw e;
        }
        catch (SQLException ex) {
			// A JDBC failure is wrapped with RUNTIME_SQL_ERROR.
			log.error("Unable to get information for selected transactionID: " + transactionID, ex);
	        throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
		} 
        catch (Exception e) {
			// Any other failure, for example a null created_tm making getTimestamp(...).getTime()
			// throw, is wrapped with RUNTIME_ERROR.
			log.error("Exception happend inside TransactionDAO class, method: Load,  while trying to load information for transaction id:" + transactionID, e);
	        throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		} 
        finally {
			// A failure while closing is only logged, so it never replaces the result or the
			// exception already thrown.
			try{
				if (result != null) {
					result.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			}
			catch (Exception ex){
				log.error("Could not close prepared statement", ex);
			}
            // Placed outside the inner try so the connection is returned even if closing the
            // statement failed.
            BaseDAO.closeConnection(connection);
		}

		// Reached only when a row was found, so the returned value is non-null.
		return transactionVO;
	}

	/**
	 * Insert Transaction object into the DB
	 * 
	 * @param transactionVO
	 * @exception CDXDAOException
     *            throws CDXDAOException with CDXErrorCode if there is an
     *            error in communications or query
	 */
	public static void insert(TransactionVO transactionVO) throws CDXException {
		Connection connection = null;
		PreparedStatement pstmt = null;
		try {
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(INSERT_SQL);
			// Bound in the column order of INSERT_SQL: id, creator, then status. created_tm is not
			// bound here.
			pstmt.setString(1, transactionVO.getTransactionID());
			pstmt.setString(2, transactionVO.getCreatedBy());
			// The status is stored as its toString() form, which load turns back into a Status
			// with getStatusById.
			pstmt.setString(3, transactionVO.getStatus().toString());
			// Any row count other than one is reported as an invalid transaction id.
			if (pstmt.executeUpdate() != 1){
				log.error("Transaction with this id already exists. TransactionID: " + transactionVO.getTransactionID());
				throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_ID);
			}
		}
        catch (CDXDAOException e) {
            // Each catch branch rolls back on the same connection before it logs and rethrows, so
            // a failed insert leaves no partial change on it.
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        }
        catch (CDXValidationException e) {
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        }
        catch (SQLException ex) {
            BaseDAO.rollback(connection);
            log.error("Unable to insert information for supplied transaction id :" + transactionVO.getTransactionID(), ex);
            // A JDBC error is wrapped as RUNTIME_SQL_ERROR after the rollback.
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } 
        catch (Exception e) {
            BaseDAO.rollback(connection);
            log.error("Error happend inside TransactionDAO class, insert method,  for transactionID: " + transactionVO.getTransactionID(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } 
        finally {
			try{
				pstmt.close();
			}
			catch (Exception ex){
				log.error("Could not close prepared statement", ex);
			}
            // The connection is closed on success and on failure alike.
            BaseDAO.closeConnection(connection);
		}
	}
	
    /**
     * Delete Transaction object from DB
     * 
     * @param transactionID
     * @exception CDXDAOException
     *            throws CDXDAOException with CDXErrorCode if there is an
     *            error in communications or query
     */
    public static void delete(String transactionID) throws CDXException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        try {
            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(DELETE_SQL);
            // The id is the only parameter of DELETE_SQL.
            pstmt.setString(1, transactionID);
            // Zero rows means no transaction had this id. The tests depend on this and ignore the
            // resulting exception when they clear leftover rows.
            if (pstmt.executeUpdate() != 1){
            	log.error("Transaction with this id does not exist. Transaction id: " + transactionID);
            	throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_ID);
            }
        }
        catch (CDXDAOException e) {
            // Rolls back before rethrowing, in the same way as insert.
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        }
        catch (CDXValidationException e) {
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        }
        catch (SQLException ex) {
            BaseDAO.rollback(connection);
            log.error("Unable to delete information for supplied transaction id :" + transactionID, ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } 
        catch (Exception e) {
            BaseDAO.rollback(connection);
            log.error("Error happend inside TransactionDAO class, delete method,  for transactionID: " + transactionID, e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } 
        finally {
            try{
                pstmt.close();
            }
            catch (Exception ex){
                log.error("Could not close prepared statement", ex);
            }
            // The connection is released whichever way the try block ended.
            BaseDAO.closeConnection(connection);
        }
    }

    /**
     * Update Transaction object in the DB
     * 
     * @param transactionVO
     * @exception CDXDAOException
     *            throws CDXDAOException with CDXErrorCode if there is an
     *            error in communications or query
     */
    public static void update(TransactionVO transactionVO) throws CDXException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        try {
            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(UPDATE_SQL);
            // The status is bound first because it fills SET in UPDATE_SQL, and the id fills
            // WHERE.
            pstmt.setString(1, transactionVO.getStatus().toString());
            pstmt.setString(2, transactionVO.getTransactionID());
            // If no row matches the id, nothing is updated and a validation error is raised.
            if (pstmt.executeUpdate() != 1){
                log.error("Transaction with this id does not exist." + transactionVO.getTransactionID());
                throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_ID);
            }
        }
        catch (CDXDAOException e) {
            // Every failure path rolls back the connection first, then logs and rethrows.
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        }
        catch (CDXValidationException e) {
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        }
        catch (SQLException ex) {
            BaseDAO.rollback(connection);
            log.error("Unable to update information for supplied transaction id :" + transactionVO.getTransactionID(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } 
        catch (Exception e) {
            BaseDAO.rollback(connection);
            log.error("Error happend inside transactionDAO class, update method,  for transactionID: " + transactionVO.getTransactionID(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } 
        finally {
            try{
                pstmt.close();
            }
            catch (Exception ex){
                log.error("Could not close prepared statement", ex);
            }
            // The connection is closed after the attempt to close the statement.
            BaseDAO.closeConnection(connection);
        }
    }
    
    /**
     * Gets transaction status
     * @param transaction
     * @return
     * @throws CDXException
     */
    public static Status getStatus(String transaction) throws CDXException {
        // Loads the whole row just to read its status. For an unknown id, the
        // CDXValidationException from load reaches the caller unchanged.
        TransactionVO transactionVO = load(transaction);
        return transactionVO.getStatus();
    }
    
	/**
	 * Uses a JdbcTemplate over the infrastructure data source instead of BaseDAO. The returned
	 * list comes from TransactionHistoryResultReader: at most one entry here, or none if the
	 * transaction has no documents.
	 */
	public static List getTransactionHistoriesByTransactionId(
			String transactionId) throws CDXException {

		JdbcTemplate jt = new JdbcTemplate(ComponentLocator
				.getInfrastructureDataSource());

		try {

			// The id is bound as VARCHAR, and each joined document row adds one DocumentHistory to
			// that transaction's entry.
			return jt.query(
					SELECT_SQL_TRANSACTIONS_BY_TRANSACTION_ID, new Object[] {
							transactionId}, new int[] { Types.VARCHAR},
					new TransactionHistoryResultReader());
		} catch (DataAccessException e) {
			// Spring reports failures as unchecked DataAccessException, which is turned into the
			// checked CDXException with RUNTIME_SQL_ERROR.
			log.error(e);
			throw new CDXException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
	}    

	/**
	 * Picks one of three queries from whether status is present and whether changeDate is
	 * positive. dataflow is dereferenced on every path, so it must not be null.
	 */
	public static List getTransactionHistoriesSinceDate(DataflowTypeVO dataflow,
            long changeDate, DocumentStatusVO status) throws CDXException {
        JdbcTemplate jt = new JdbcTemplate(ComponentLocator
                .getInfrastructureDataSource());
        

        try {
        	List results = null;
            // With a status, a date filter is applied only when changeDate is positive.
            if (status != null) {
            	// changeDate is in epoch milliseconds and is bound as a Timestamp; rows must be
            	// created strictly after it.
            	if(changeDate > 0){ //with change date
            		results = jt.query(SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_DATE_STATUS, new Object[] { dataflow.getDataflowType(),new Timestamp(changeDate),
            				status.getId() }, new int[] {Types.VARCHAR ,Types.TIMESTAMP ,Types.VARCHAR },
                           new TransactionHistoryResultReader());
            	}else{ //without change date
            		// A zero or negative changeDate with a status drops the date filter entirely.
            		results = jt.query(SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_STATUS, new Object[] { dataflow.getDataflowType(),status.getId() }, 
            				new int[] {Types.VARCHAR ,Types.VARCHAR },new TransactionHistoryResultReader());
            	}
            	
            }
            else {
            	// With no status, the date filter is always applied. For example, changeDate 0
            	// binds Timestamp(0), so every transaction created after the epoch of that
            	// dataflow matches.
            	results = jt.query(SELECT_SQL_TRANSACTIONS_META_DATA_BY_FLOW_DATE, new Object[] { dataflow.getDataflowType(),new Timestamp(changeDate) }, 
        				new int[] {Types.VARCHAR ,Types.TIMESTAMP },new TransactionHistoryResultReader());
            }
            // Never null here, because each branch assigns the list returned by the query.
            return results;
        }
        catch (DataAccessException ex) {
            log.error(ex);
            throw new CDXException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        }

	}

}
