/*
 * Reads and writes rows of the cdx_documents table over JDBC. It turns each row into a DocumentVO
 * whose content is copied out of a BLOB column, or gathers a transaction's rows into a
 * DocumentList that also carries the TransactionVO. Most methods get their own connection from
 * BaseDAO.getConnection, run one prepared statement, and in finally close the result set, then the
 * statement, then the connection. A lookup that finds no row throws CDXValidationException with an
 * error code. SQLException is wrapped as RUNTIME_SQL_ERROR and any other failure as RUNTIME_ERROR,
 * each logged before it is thrown. The BLOB loaders all copy content through readAllBytes.
 */
package gov.zenleza.cdx.infrastructure.document.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.basedao.dao.wrapper.BlobManager;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.transaction.dao.TransactionDAO;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentStatusVO;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DocumentDAO 
{
 	/**
 	 * Shared by every method; each catch block logs the exception with an empty message before it
 	 * rethrows or wraps it.
 	 */
 	static protected LogInterface log = LogFactory.getLog(DocumentDAO.class.getName());
 		
	/**
	 * Loaders read the columns by name, so reordering this SELECT list does not affect them; only
	 * the document id is bound.
	 */
	public static String SELECT_SQL_BY_DOCUMENT_ID =
		"SELECT cdx.validation_status_id, cdx.dataflow_type_id, cdx.document_content_da, "
		+ "cdx.document_name_tx, cdx.document_type_id, cdx.transaction_id FROM cdx_documents cdx "
		+ "WHERE ((cdx.document_id = ?))";
	
	/**
	 * Unfiltered form used by loadDocuments when no status is given; the transaction id is the
	 * only parameter.
	 */
	public static String SELECT_SQL_ALL_DOCUMENTS_BY_TRANSACTION_ID =
		"SELECT cdx.document_id, cdx.dataflow_type_id, cdx.document_content_da, "
		+ "cdx.document_name_tx, cdx.document_type_id, cdx.validation_status_id FROM cdx_documents cdx "
		+ "WHERE ((cdx.transaction_id = ?))";
	
	/**
	 * Filtered form: parameter 1 is the transaction id, parameter 2 the status value to match
	 * exactly.
	 */
	public static String SELECT_SQL_ALL_DOCUMENTS_BY_TRANSACTION_ID_AND_STATUS =
		"SELECT cdx.document_id, cdx.dataflow_type_id, cdx.document_content_da, "
		+ "cdx.document_name_tx, cdx.document_type_id, cdx.validation_status_id FROM cdx_documents cdx "
		+ "WHERE ((cdx.transaction_id = ?) AND (cdx.validation_status_id = ?))";
	
	/**
	 * Built once at class load by splicing Status.REPORT's string form into the SQL as a literal,
	 * so only the transaction id is bound. It selects the rows whose status is anything except the
	 * report status.
	 */
	public static String SELECT_SQL_PAYLOAD_DOCUMENTS_BY_TRANSACTION_ID =
		new StringBuffer("SELECT cdx.document_id, cdx.dataflow_type_id, cdx.document_content_da, "
				+ "cdx.document_name_tx, cdx.document_type_id, cdx.validation_status_id FROM cdx_documents cdx "
				+ "WHERE ((cdx.transaction_id = ?) AND (cdx.validation_status_id <> '")
				.append(Status.REPORT.toString()).append("'))").toString();
	
	/**
	 * The complement of the payload query. Rows whose validation_status_id is NULL match neither
	 * query, because SQL comparisons with NULL are never true.
	 */
	public static String SELECT_SQL_REPORT_DOCUMENTS_BY_TRANSACTION_ID =
		new StringBuffer("SELECT cdx.document_id, cdx.dataflow_type_id, cdx.document_content_da, "
				+ "cdx.document_name_tx, cdx.document_type_id, cdx.validation_status_id FROM cdx_documents cdx "
				+ "WHERE ((cdx.transaction_id = ?) AND (cdx.validation_status_id = '")
				.append(Status.REPORT.toString()).append("'))").toString();
	
	/**
	 * Returns one row per document, with no DISTINCT, so a transaction holding three documents of
	 * the dataflow appears three times.
	 */
	public static String SELECT_SQL_TRANSACTIONS_BY_DATAFLOW =
		"SELECT cdx.transaction_id FROM cdx_documents cdx "
		+ "WHERE ((cdx.dataflow_type_id = ?))";
	
	/**
	 * Leaves out document_name_tx because the caller already has the name and passes it to the
	 * DocumentVO itself.
	 */
	public static String SELECT_SQL_DOCUMENT_BY_TRANSACTION_ID_AND_NAME =
		"SELECT cdx.document_id, cdx.dataflow_type_id, cdx.document_content_da, "
		+ "cdx.document_type_id, cdx.validation_status_id " 
		+ " FROM cdx_documents cdx "
		+ "WHERE ((cdx.transaction_id = ?) AND (cdx.document_name_tx = ?))";
	
	/**
	 * The column order here fixes the parameter indexes in insert: 1 dataflow, 2 blob, 3 name, 4
	 * type, 5 transaction, 6 document id, 7 status.
	 */
	public static String INSERT_SQL =
		  "INSERT INTO cdx_documents (dataflow_type_id, document_content_da, document_name_tx, "
		+ "document_type_id, transaction_id, document_id, validation_status_id) "
		+ "VALUES (?, ?, ?, ?, ?, ?, ?)";

	public static String SELECT_BLOB_SQL = 
		"SELECT cdx.document_content_da FROM cdx_documents cdx WHERE (cdx.document_id = ?)";

	public static String DELETE_SQL_BY_DOCUMENT_ID =
		"DELETE FROM cdx_documents cdx WHERE ((cdx.document_id = ?))";
	
	public static String DELETE_SQL_BY_TRANSACTION_ID =
		"DELETE FROM cdx_documents cdx WHERE ((cdx.transaction_id = ?))";
	
	/**
	 * Same rows as the full transaction query but without document_content_da, so no BLOB is
	 * fetched or read.
	 */
	public static String SELECT_SQL_ALL_DOCUMENTS_META_DATA_BY_TRANSACTION_ID =
		"SELECT cdx.document_id, cdx.dataflow_type_id, cdx.document_name_tx, "
		+ "cdx.document_type_id, cdx.validation_status_id " 
		+ " FROM cdx_documents cdx "
		+ "WHERE ((cdx.transaction_id = ?))";
	/**
	 * Joins each document to its transaction and sorts by transaction creation time, newest first.
	 * loadDocumentByName reads only the first row, so it gets the copy from the most recent
	 * transaction.
	 */
	public static String SELECT_SQL_DOCUMENTS_BY_DOCUMENT_NAME=
		"SELECT  cdx.DOCUMENT_NAME_TX, cdx_tr.CREATED_TM,  " +
		" cdx.dataflow_type_id, cdx.document_id, cdx.document_content_da,  cdx.document_type_id, "
		+ "cdx.transaction_id, cdx.validation_status_id " 
		+ " FROM cdx_documents cdx, cdx_transactions cdx_tr "
		+ " WHERE cdx.TRANSACTION_ID= cdx_tr.TRANSACTION_ID "
		+" and (cdx.document_name_tx = ? ) "
		+" Order by cdx_tr.CREATED_TM desc ";
	/**
	 * The status is bound first and the document id second.
	 */
	public static String UPDATE_SQL_DOCUMENT_STATUS = 
		"update CDX_DOCUMENTS set VALIDATION_STATUS_ID=? where DOCUMENT_ID=?";
	/**
	 * The dataflow is bound first and the document id second.
	 */
	public static String UPDATE_SQL_DOCUMENT_DATAFLOW =
		"update CDX_DOCUMENTS set DATAFLOW_TYPE_ID = ? where DOCUMENT_ID = ?";
	/**
	 * Used by getTransactionForDocument to find the owning transaction's id before loading the
	 * full TransactionVO.
	 */
	public static String SELECT_SQL_TRANSACTION_BY_DOCUMENT_ID =
		"SELECT cdx.transaction_id FROM cdx_documents cdx WHERE ((cdx.document_id = ?))";

	
	/**
	 * Looks a document up by name alone. When several transactions hold a document of that name,
	 * the newest transaction's row wins and the rest are ignored. With no match it throws
	 * DOCUMENT_NAME_INVALID.
	 */
	public static DocumentVO loadDocumentByName (String name)
		throws CDXException
	{
		DocumentVO documentVO = null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String status = null;
		
		try {
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(SELECT_SQL_DOCUMENTS_BY_DOCUMENT_NAME);
			pstmt.setString(1,name);
			result = pstmt.executeQuery();
			// Only the first row is used; the ORDER BY in the query is what makes it the newest.
			if (result.next()){
					String dataFlowTypeId = result.getString("dataflow_type_id");

					// Get the input stream and read the data from the blob
					Blob dbBlob = result.getBlob("document_content_da");
					InputStream in = dbBlob.getBinaryStream();
					// The BLOB's own length sizes the byte array that readAllBytes fills.
					byte[] docContent = readAllBytes(in, dbBlob.length());					
					String documentTypeId = result.getString("document_type_id");
					String id = result.getString("document_id");
					status = result.getString("validation_status_id");
					// The returned name is the argument, not a column value; the query does return
					// the name but it equals the argument by the WHERE clause.
					documentVO = new DocumentVO(id, name, DocumentType.getDocumentTypeById(documentTypeId), 
												new DataflowTypeVO(dataFlowTypeId), docContent);
					documentVO.setStatus(new DocumentStatusVO(status));
			 }			
			else {
				throw new CDXValidationException(CDXErrorCode.DOCUMENT_NAME_INVALID);
			}			
		} 
		catch (CDXDAOException e)
		{
			log.error("", e);				
			throw e;
			
		}
		catch (CDXValidationException e)
		{
			log.error("", e);				
			throw e;
		}
		
		catch (SQLException e)
		{
			log.error("", e);				
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally
		{
			// Close failures are only logged, so they never replace the exception or return value
			// already on its way out. The connection is released afterwards in every case.
			try {
				if (result != null)
					result.close();
				pstmt.close();
			}
			catch (Exception e) {
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
		
		return documentVO;
	}
	
	/**
	 * Matches both the transaction and the name. There is no ORDER BY, so if several rows match,
	 * the first one the database returns is used.
	 */
	public static DocumentVO loadDocument (String transactionId, String docName)
		throws CDXException
	{
		DocumentVO documentVO = null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String status = null;
		
		try {
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(SELECT_SQL_DOCUMENT_BY_TRANSACTION_ID_AND_NAME);
			pstmt.setString(1,transactionId);
			pstmt.setString(2,docName);
			result = pstmt.executeQuery();
			if (result.next()){

				String dataFlowTypeId = result.getString("dataflow_type_id");

				Blob dbBlob = result.getBlob("document_content_da");
				InputStream in = dbBlob.getBinaryStream();
				byte[] docContent = readAllBytes(in, dbBlob.length());					
				String documentTypeId = result.getString("document_type_id");
				String id = result.getString("document_id");
				status = result.getString("validation_status_id");
				documentVO = new DocumentVO(id, docName, DocumentType.getDocumentTypeById(documentTypeId), 
											new DataflowTypeVO(dataFlowTypeId), docContent);			
				documentVO.setStatus(new DocumentStatusVO(status));
				 
			 }			
			else {
				// Raised when the transaction has no document of that name, and also when the
				// transaction itself does not exist; the query cannot tell the two apart.
				throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT);
			}			
		} 
		catch (CDXDAOException e)
		{
			log.error("", e);				
			throw e;
			
		}
		catch (CDXValidationException e)
		{
			log.error("", e);				
			throw e;
		}
		
		catch (SQLException e)
		{
			log.error("", e);				
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally
		{
			try {
				if (result != null)
					result.close();
				pstmt.close();
			}
			catch (Exception e) {
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
		
		return documentVO;
	}
	
	/**
	 * Collects transaction_id from each matching row in the order returned, keeping duplicates.
	 * When nothing matches it throws INVALID_TRANSACTION_FOR_DOCUMENT instead of returning an
	 * empty collection, so a caller never receives an empty list.
	 */
	public static Collection getTransactionsByDataflow (String dataFlow)
		throws CDXException
	{
		ArrayList transactionList = new ArrayList();
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String transactionId = null;
		
		try {
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(SELECT_SQL_TRANSACTIONS_BY_DATAFLOW);
			pstmt.setString(1,dataFlow);
			result = pstmt.executeQuery();
			// The first next() serves both as the emptiness test and as the move to the first
			// element; the do-while then reads that row before advancing.
			if (result.next()){
				do{
					transactionId = result.getString("transaction_id");
					transactionList.add(transactionId); 
			 	}while (result.next());
			}			
			else {
				throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT);
			}			
		} 
		catch (CDXDAOException e)
		{
			log.error("", e);				
			throw e;
			
		}
		catch (CDXValidationException e)
		{
			log.error("", e);				
			throw e;
		}
		
		catch (SQLException e)
		{
			log.error("", e);				
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally
		{
			try {
				if (result != null)
					result.close();
				pstmt.close();
			}
			catch (Exception e) {
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
		
		return transactionList;
	}
	
	/**
	 * Updates the validation status of a document.
	 */
	
	public static void updateDocumentStatus(String documentId, DocumentStatusVO documentStatusVO) throws CDXException
	{
		Connection connection = null;
		PreparedStatement pstmt = null;
		try 
		{
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(UPDATE_SQL_DOCUMENT_STATUS);
			// The status column receives the status VO's getId value.
			pstmt.setString(1, documentStatusVO.getId());
    	    pstmt.setString(2,documentId);
	    
			// Any affected-row count other than one, such as zero when no row has this document
			// id, is reported as INVALID_DOCUMENT_ID.
			if (pstmt.executeUpdate() != 1) {
				throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_ID);
			}
		}
		
		catch (CDXValidationException e) 
		{
			// Rolls the connection back before rethrowing, so a failed update is not left pending
			// on it.
			BaseDAO.rollback(connection);
			log.error("", e);
			throw e;
		}
		
		catch (Exception e)
		{
			// Every other failure, including SQLException, is wrapped as RUNTIME_ERROR; this
			// method has no separate RUNTIME_SQL_ERROR clause.
			BaseDAO.rollback(connection);
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally 
		{
			try {
				pstmt.close();
			}
			catch (Exception e) 
			{
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
	}
	/**
	 * Updates the dataflow of a document.
	 */
	
	public static void updateDocumentDataflow(String documentId, DataflowTypeVO dataflowTypeVO ) throws CDXException
	{
		Connection connection = null;
		PreparedStatement pstmt = null;
		try 
		{
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(UPDATE_SQL_DOCUMENT_DATAFLOW);
			// The new dataflow is stored as the string returned by getDataflowType.
			pstmt.setString(1, dataflowTypeVO.getDataflowType());
    	    pstmt.setString(2,documentId);
	    	
			// As with the status update, any count other than one, such as zero for an unknown
			// document id, becomes INVALID_DOCUMENT_ID.
			if (pstmt.executeUpdate() != 1) {
				throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_ID);
			}
		}
		
		catch (CDXValidationException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw e;
		}
		
		catch (Exception e)
		{
			BaseDAO.rollback(connection);
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally 
		{
			try {
				pstmt.close();
			}
			catch (Exception e) 
			{
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
	}
	
	/**
	 * Delegates to loadDocuments with a filter, so only the transaction's documents in the given
	 * status are loaded.
	 */
	public static DocumentList loadDocumentsByStatus (String transactionId, DocumentStatusVO status)
	throws CDXException
	{
		return loadDocuments(transactionId, status);
	}
	
	/**
	 * A null status is what makes loadDocuments skip the filter and choose the unfiltered query.
	 */
	public static DocumentList loadAllDocuments (String transactionId)
	throws CDXException
	{
		return loadDocuments(transactionId, null);
	}
	
	/**
	 * Builds a DocumentList for one transaction, with each document's content read in full. The
	 * status argument chooses between the filtered and unfiltered queries. An empty result throws
	 * rather than returning an empty list.
	 */
	private static DocumentList loadDocuments (String transactionId, DocumentStatusVO status)
		throws CDXException
	{
		DocumentList docList = null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String currentStatus = null;
		
		try {
			connection = BaseDAO.getConnection();
			if (status != null){
				pstmt = connection.prepareStatement(SELECT_SQL_ALL_DOCUMENTS_BY_TRANSACTION_ID_AND_STATUS);
				// Binding parameter 2 before parameter 1 is valid, because both are set before
				// executeQuery runs.
				pstmt.setString(2, status.toString());
			}
			else
				pstmt = connection.prepareStatement(SELECT_SQL_ALL_DOCUMENTS_BY_TRANSACTION_ID);
			pstmt.setString(1,transactionId);
			result = pstmt.executeQuery();
			if (result.next()){
				// The list is created only once a row exists. The dataflow passed here is always
				// replaced inside the loop, because the loop body runs at least once.
				docList = new DocumentList(new DataflowTypeVO("TEST"));
				// Loads the TransactionVO through TransactionDAO as a separate lookup, while this
				// method's result set is still open.
				TransactionVO transactionVO = TransactionDAO.load(transactionId);
				docList.setTransaction(transactionVO);
				do{
					DocumentVO documentVO = null;
				 	
					String dataFlowTypeId = result.getString("dataflow_type_id");
					// Runs once per row, so the list ends up with the last row's dataflow. For
					// example, rows with dataflows A then B leave the list at B.
					docList.setDataFlowType(new DataflowTypeVO(dataFlowTypeId));
					
					// Get the input stream and read the data from the blob
					Blob dbBlob = result.getBlob("document_content_da");
					InputStream in = dbBlob.getBinaryStream();
					byte[] docContent = readAllBytes(in, dbBlob.length());
					String documentName = result.getString("document_name_tx");
					String documentTypeId = result.getString("document_type_id");
					String documentId = result.getString("document_id");
					currentStatus = result.getString("validation_status_id");
					documentVO = new DocumentVO(documentId, documentName, DocumentType.getDocumentTypeById(documentTypeId), 
												new DataflowTypeVO(dataFlowTypeId), docContent);
					documentVO.setStatus(new DocumentStatusVO(currentStatus));
					docList.addDocument(documentVO);
				}while (result.next()); 
			 }			
			else {
				// Thrown both when the transaction has no documents and when none of them has the
				// requested status.
				throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT);
			}			
		} 
		catch (CDXDAOException e)
		{
			log.error("", e);				
			throw e;
			
		}
		catch (CDXValidationException e)
		{
			log.error("", e);				
			throw e;
		}
		
		catch (SQLException e)
		{
			log.error("", e);				
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally
		{
			try {
				if (result != null)
					result.close();
				pstmt.close();
			}
			catch (Exception e) {
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
		
		return docList;
	}
	
	/**
	 * Loads one document by primary key, content included. The id stored in the DocumentVO is the
	 * argument, since the query does not return document_id.
	 */
	public static DocumentVO loadDocument (String documentId)
	throws CDXException
	{
		DocumentVO documentVO = null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		try {
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(SELECT_SQL_BY_DOCUMENT_ID);
			pstmt.setString(1, documentId);
			result = pstmt.executeQuery();
			if (result.next()){
				// The status is read before the BLOB, though reading by column name does not
				// require any particular order.
				String status = result.getString("validation_status_id");
				String dataFlowTypeId = result.getString("dataflow_type_id");
				
				// Get the input stream and read the data from the blob
				Blob dbBlob = result.getBlob("document_content_da");
				InputStream in = dbBlob.getBinaryStream();
				byte[] docContent = readAllBytes(in, dbBlob.length());
				String documentName = result.getString("document_name_tx");
				String documentTypeId = result.getString("document_type_id");
				result.getString("transaction_id");
				
				documentVO = new DocumentVO(documentId, documentName, DocumentType.getDocumentTypeById(documentTypeId), 
											new DataflowTypeVO(dataFlowTypeId), docContent);
				documentVO.setStatus(new DocumentStatusVO(status));
			}			
			else 
			{
				// No row with this id; the caller receives INVALID_DOCUMENT_ID.
				throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_ID);
			}			
		} 
		catch (CDXDAOException e)
		{
			log.error("", e);				
			throw e;
		}
		catch (CDXValidationException e)
		{
			log.error("", e);				
			throw e;
		}
		catch (SQLException e)
		{
			log.error("", e);				
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally
		{
			try {
				if (result != null)
					result.close();
				pstmt.close();
			}
			catch (Exception e) {
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
		
		return documentVO;
	}


	/**
	 * Stores one document row with its content under the given transaction key. Auto-commit is
	 * turned off so that creating the BLOB and running the insert happen on one connection and are
	 * committed together, only after exactly one row is inserted. Any failure rolls them back.
	 */
	public static void insert(String transactionKey, DocumentVO document)
		throws CDXException
	{
		Connection connection = null;
		PreparedStatement pstmt = null;
		Blob lobData = null;

		try 
		{
			connection = BaseDAO.getConnection();			
			connection.setAutoCommit(false);
			pstmt = connection.prepareStatement(INSERT_SQL);
			// The document must have a dataflow VO and a status, because both are dereferenced
			// below. If either is null, the resulting NullPointerException is wrapped as
			// RUNTIME_ERROR.
			pstmt.setString(1,document.getDataflowTypeVO().getDataflowType());
			// The BLOB is built on the same connection that runs the insert, so it belongs to the
			// same uncommitted transaction.
			lobData = BlobManager.createBlob(connection, document.getData());
    	    pstmt.setBlob(2,lobData);
    	    pstmt.setString(3,document.getName());
   	        // The type is stored as its toString value; the loaders map it back with
   	        // DocumentType.getDocumentTypeById.
   	        pstmt.setString(4,document.getDocumentType().toString());
			pstmt.setString(5,transactionKey);
			pstmt.setString(6, document.getID());
			pstmt.setString(7, document.getStatus().getId());

			//Insert the record 
			if (pstmt.executeUpdate() != 1) {
				throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_ID);
			}
			// Commits only after the row-count check passes. A count other than one throws first,
			// and its catch clause rolls back.
			connection.commit();

		} 
		catch (CDXDAOException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw e;
		}
		catch (CDXValidationException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw e;
		}
		catch (SQLException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}		
		catch (Exception e)
		{
			BaseDAO.rollback(connection);
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally 
		{
			try {
				pstmt.close();
			}
			catch (Exception e) 
			{
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
	}
	
	/**
	 * Deletes a single document by id and throws INVALID_DOCUMENT_ID when the delete affects any
	 * number of rows other than one.
	 */
	public static void deleteDocument(String documentId)throws CDXException
	{
		Connection connection = null;
		PreparedStatement pstmt = null;
		try 
		{
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(DELETE_SQL_BY_DOCUMENT_ID);
			pstmt.setString(1,documentId);
	    	  	    
			if (pstmt.executeUpdate() != 1) {
				throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_ID);
			}
		}
		
		catch (CDXDAOException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw e;
		}
		catch (CDXValidationException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw e;
		}
		
		catch (SQLException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			BaseDAO.rollback(connection);
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally 
		{
			try {
				pstmt.close();
			}
			catch (Exception e) 
			{
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}		
	}
	
	/**
	 * Deletes every document of a transaction.
	 */
	public static void deleteAllDocumentsForTransaction(String transactionId)throws CDXException
	{
		Connection connection = null;
		PreparedStatement pstmt = null;
		try 
		{
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(DELETE_SQL_BY_TRANSACTION_ID);
			pstmt.setString(1,transactionId);
	    	  	    
			// Any positive count succeeds; only zero rows fails, as
			// INVALID_TRANSACTION_FOR_DOCUMENT. For example, deleting a transaction that holds
			// four documents returns four and succeeds.
			if (pstmt.executeUpdate() < 1) {
				throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT);
			}
		}
		
		catch (CDXDAOException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw e;
		}
		catch (CDXValidationException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw e;
		}
		
		catch (SQLException e) 
		{
			BaseDAO.rollback(connection);
			log.error("", e);
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			BaseDAO.rollback(connection);
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally 
		{
			try {
				pstmt.close();
			}
			catch (Exception e) 
			{
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
	}
	
	public DocumentList read(TransactionVO transaction)
    		throws CDXException
    {
        BaseDAO.getConnection();
        return null;           
    }
		

	/**
	 * Same flow as loadDocuments but without content. DocumentVOs are built with the constructor
	 * that takes no data, and an empty result throws INVALID_TRANSACTION_FOR_DOCUMENT_RETRIEVAL
	 * instead.
	 */
	public static DocumentList loadAllDocumentMetaData (String transactionId)
	throws CDXException
	{
		DocumentList docList = null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String status = null;
		
		try {
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(SELECT_SQL_ALL_DOCUMENTS_META_DATA_BY_TRANSACTION_ID);
			pstmt.setString(1,transactionId);
			result = pstmt.executeQuery();
			if (result.next()){
				docList = new DocumentList(new DataflowTypeVO("TEST"));
				TransactionVO transactionVO = TransactionDAO.load(transactionId);
				docList.setTransaction(transactionVO);
				do{
					DocumentVO documentVO = null;
				 	
					String dataFlowTypeId = result.getString("dataflow_type_id");
					// As in loadDocuments, this is overwritten on every row, so the list keeps the
					// last row's dataflow.
					docList.setDataFlowType(new DataflowTypeVO(dataFlowTypeId));
					
					String documentName = result.getString("document_name_tx");
					String documentTypeId = result.getString("document_type_id");
					String documentId = result.getString("document_id");
					status = result.getString("validation_status_id");
					documentVO = new DocumentVO(documentId, documentName, DocumentType.getDocumentTypeById(documentTypeId), 
												new DataflowTypeVO(dataFlowTypeId));
					documentVO.setStatus(new DocumentStatusVO(status));
					docList.addDocument(documentVO);
				}while (result.next()); 
			 }			
			else {
				throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_RETRIEVAL);
			}			
		} 

		catch (CDXDAOException e)
		{
			log.error("", e);				
			throw e;
		}
		catch (CDXValidationException e)
		{
			log.error("", e);				
			throw e;
		}
		catch (SQLException e)
		{
			log.error("", e);				
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally
		{
			try {
				if (result != null)
					result.close();
				pstmt.close();
			}
			catch (Exception e) {
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
		
		return docList;
	}
	
	/**
	 * Copies an input stream into an array of the given length and closes the stream. The loop is
	 * needed because a single read may return fewer bytes than requested. For example, with length
	 * 10, reads of 6 and then 4 bytes move the offset to 6 and then 10, and the loop stops. Length
	 * 0 gives an empty array without reading.
	 */
	private static byte[] readAllBytes(InputStream in, long length) throws CDXException{
		
		byte[] buffer = new byte[(int) length];
        try {
    		 // a single read may return fewer bytes than requested
    		 int offset = 0;
    		 while (offset < buffer.length) {
    			 int count = in.read(buffer, offset, buffer.length - offset);
    			 // At end of stream the loop stops early. If the stream ends after 7 of 10 bytes,
    			 // the last 3 array slots stay zero.
    			 if (count < 0) {
    				 break;
    			 }
    			 offset += count;
    		 }
    		 in.close();
			
		} 
        catch (Exception e)
        {		
			// Any failure here is wrapped as CDXDAOException, which the callers' first catch
			// clause rethrows unchanged.
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
        return buffer;
    }
	
	/**
	 * returns a transactionVO that the document belongs to
	 * @param documentId
	 * @return TransactionVO
	 * @throws CDXException
	 */
	public static TransactionVO getTransactionForDocument(String documentId) throws CDXException 
	{
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
				
		try
		{
			connection = BaseDAO.getConnection();
			pstmt = connection.prepareStatement(SELECT_SQL_TRANSACTION_BY_DOCUMENT_ID);
			pstmt.setString(1,documentId);
			result = pstmt.executeQuery();
			// Only the first row is used. TransactionDAO.load then fetches the full transaction
			// while this connection is still open.
			if (result.next())
			{
				String transactionId = result.getString("transaction_id");
				// Returning from inside try still runs the finally block, so the result set,
				// statement and connection are closed before the value reaches the caller.
				return TransactionDAO.load(transactionId);

			}			
			else {
				throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_ID);
			}			
		} 
		 	
		catch (CDXDAOException e)
		{
			log.error("", e);				
			throw e;
		}
		catch (CDXValidationException e)
		{
			log.error("", e);				
			throw e;
		}
		
		catch (SQLException e)
		{
			log.error("", e);				
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally
		{
			try {
				if (result != null)
					result.close();
				pstmt.close();
			}
			catch (Exception e) {
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
	}
	
  /**
   * Loads a transaction's documents whose status is not Status.REPORT, content included.
   */
  public static DocumentList getPayloadDocuments (String transactionId)
	throws CDXException
	{
		return loadDocumentByStatus(transactionId, SELECT_SQL_PAYLOAD_DOCUMENTS_BY_TRANSACTION_ID);
	}
	
	/**
	 * Loads a transaction's documents whose status equals Status.REPORT, content included.
	 */
	public static DocumentList getReportDocuments (String transactionId)
	throws CDXException
	{
		
			return loadDocumentByStatus(transactionId, SELECT_SQL_REPORT_DOCUMENTS_BY_TRANSACTION_ID);
	}
	
	/**
	 * Shared body for the payload and report loaders. The SQL passed in must take exactly one
	 * parameter, the transaction id, and return the six columns read below. Both callers pass
	 * queries whose status condition is already written into the SQL text.
	 */
	private static DocumentList loadDocumentByStatus (String transactionId, String sql_query)
		throws CDXException
	{
		DocumentList docList = null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String currentStatus = null;
		
		try {
			connection = BaseDAO.getConnection();			
			pstmt = connection.prepareStatement(sql_query);
			pstmt.setString(1,transactionId);
			
			result = pstmt.executeQuery();
			// As in loadDocuments, the list and its TransactionVO are created only when at least
			// one row matches.
			if (result.next()){
				docList = new DocumentList(new DataflowTypeVO("TEST"));
				TransactionVO transactionVO = TransactionDAO.load(transactionId);
				docList.setTransaction(transactionVO);
				do{
					DocumentVO documentVO = null;
				 	
					String dataFlowTypeId = result.getString("dataflow_type_id");
					// Overwritten per row, so the list keeps the dataflow of the last row
					// returned.
					docList.setDataFlowType(new DataflowTypeVO(dataFlowTypeId));
					
					// Get the input stream and read the data from the blob
					Blob dbBlob = result.getBlob("document_content_da");
					InputStream in = dbBlob.getBinaryStream();
					byte[] docContent = readAllBytes(in, dbBlob.length());
					String documentName = result.getString("document_name_tx");
					String documentTypeId = result.getString("document_type_id");
					String documentId = result.getString("document_id");
					currentStatus = result.getString("validation_status_id");
					documentVO = new DocumentVO(documentId, documentName, DocumentType.getDocumentTypeById(documentTypeId), 
												new DataflowTypeVO(dataFlowTypeId), docContent);
					documentVO.setStatus(new DocumentStatusVO(currentStatus));
					docList.addDocument(documentVO);
				}while (result.next()); 
			 }			
			else {
				// Thrown when the transaction has no documents on the chosen side of the
				// report-status split, even if it has documents on the other side.
				throw new CDXValidationException(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT);
			}			
		} 
		catch (CDXDAOException e)
		{
			log.error("", e);				
			throw e;
			
		}
		catch (CDXValidationException e)
		{
			log.error("", e);				
			throw e;
		}
		
		catch (SQLException e)
		{
			log.error("", e);				
			throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, e);
		}
		catch (Exception e)
		{
			log.error("", e);		
			throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
		}
		finally
		{
			try {
				if (result != null)
					result.close();
				pstmt.close();
			}
			catch (Exception e) {
				log.error("Couldn't close ResultSet or PrepareStatement", e);
			}
			BaseDAO.closeConnection(connection);
		}
		
		return docList;
	}
}
