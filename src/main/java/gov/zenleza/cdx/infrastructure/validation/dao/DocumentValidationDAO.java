/*
 * Static JDBC helpers that read the schema URLs registered for a dataflow type, write a document's
 * validation status and read that status back. Each method takes a connection from BaseDAO, runs
 * one prepared statement, and closes the statement, any result set and the connection in its
 * finally block. A SQLException becomes a CDXDAOException with RUNTIME_SQL_ERROR and any other
 * unexpected exception one with RUNTIME_ERROR. CDXDAOException and CDXValidationException raised
 * inside the try are logged and rethrown unchanged. The two document methods throw
 * CDXValidationException INVALID_DOCUMENT_ID when the ID matches no row.
 */
package gov.zenleza.cdx.infrastructure.validation.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.validation.DocumentValidationResultVO;
import gov.zenleza.cdx.model.validation.DocumentValidationStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Xml Validation dao
 * 
 */
public class DocumentValidationDAO {

    protected static LogInterface log = LogFactory.getLog(DocumentValidationDAO.class.getName());

    /**
     * Selects every column, but GetSchemaURLsForDataFlowType reads only SCHEMA_URL_TX from each
     * row.
     */
    private static String SELECT_SQL_SCHEMA_URLS_BY_DATAFLOW = "select * from CDX_DATAFLOW_SCHEMAS where DATAFLOW_TYPE_ID=?";

    /**
     * Keyed by DOCUMENT_ID; SaveValidationStatus treats any row count other than one as an invalid
     * document ID.
     */
    private static String UPDATE_SQL_VALIDATION_STATUS = "update CDX_DOCUMENTS set VALIDATION_STATUS_ID=? where DOCUMENT_ID=?";

    private static String SELECT_SQL_DOCUMENT_VALIDATION_STATUS = "select VALIDATION_STATUS_ID from CDX_DOCUMENTS where DOCUMENT_ID=? ";

    /**
     * Gets schema URLS for dataflow type
     * 
     * @param type
     * @return
     * @throws CDXException
     */
    public static Collection GetSchemaURLsForDataFlowType(DataflowTypeVO type) throws CDXException {
        // Starts empty and is returned empty when no rows match, so an unknown dataflow type
        // raises no error.
        Collection urls = new ArrayList();
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        try {

            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(SELECT_SQL_SCHEMA_URLS_BY_DATAFLOW);
            // The type is bound through its toString form, so the DATAFLOW_TYPE_ID column must
            // hold that same text.
            pstmt.setString(1, type.toString());
            result = pstmt.executeQuery();
            while (result.next()) {
                urls.add(result.getString("SCHEMA_URL_TX"));
            }
            
        } catch (CDXDAOException ex) {
            // A CDXDAOException raised in the try is passed on unchanged instead of being wrapped
            // again by the general Exception branch below.
            log.error("", ex);
            throw ex;
        } catch (SQLException ex) {
            log.error("Unable to get Schema URLs For DataFlow Type: " + type, ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            log
                    .error(
                            "Error happend inside DocumentValidationDAO class, GetSchemaURLsForDataflowTypeVO method,  for dataflow type: "
                                    + type, ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            // Close failures are only logged, so the connection release that follows still runs.
            try {
                if (result != null)
                    result.close();
                pstmt.close();
            } catch (Exception e) {
                log.error("Couldn't close one of the following: connection or resultset or prepared statment");
            }
            BaseDAO.closeConnection(connection);
        }
        return urls;
    }

    /**
     * Save validation status
     * 
     * @param validationResult
     * @return number of updated rows
     * @throws CDXException
     */
    public static int SaveValidationStatus(DocumentValidationResultVO validationResult) throws CDXException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        int result = 0;
        try {

            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(UPDATE_SQL_VALIDATION_STATUS);
            // Binds the status description text from getStatusDesc, not another form of the
            // status.
            pstmt.setString(1, validationResult.getValidationStatus().getStatusDesc());
            pstmt.setString(2, validationResult.getDocId());
            result = pstmt.executeUpdate();
            // Exactly one updated row is accepted. For example, 0 rows (no such document) or 2
            // rows both throw INVALID_DOCUMENT_ID inside the try. That exception lands in the
            // CDXValidationException branch, which rolls back, logs and rethrows it.
            if (result != 1) {
                throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_ID);
            }
        } catch (CDXDAOException ex) {
            // Every catch branch calls rollback on the connection before logging and rethrowing.
            BaseDAO.rollback(connection);
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException e) {
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            BaseDAO.rollback(connection);
            log.error("Unable to save Validation Status.", ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            BaseDAO.rollback(connection);
            log.error("Error happend inside DocumentValidationDAO class, SaveValidationStatus method ", ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                pstmt.close();
            } catch (Exception e) {
                log.error("Couldn't close prepared statment");
            }
            BaseDAO.closeConnection(connection);
        }
        return result;
    }

    /**
     * Gets Document Validation StatusVO
     * 
     * @param doc
     * @return
     * @throws CDXException
     */
    public static DocumentValidationStatus GeDocumentValidationStatus(DocumentVO doc) throws CDXException {
        String status = null;
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        try {

            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(SELECT_SQL_DOCUMENT_VALIDATION_STATUS);
            pstmt.setString(1, doc.getID());
            result = pstmt.executeQuery();
            // Only the first matching row is read; any further rows are ignored.
            if(result.next()){
                status = result.getString("VALIDATION_STATUS_ID");
		  }else{
              //Error no document exists
              log.error("No records  were retrieved from the database for document: " + doc.getID());
              // Thrown inside the try, so the CDXValidationException branch below logs it a second
              // time and rethrows it unchanged.
              throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_ID);
          }           
        } catch (CDXDAOException ex) {
            log.error("", ex);
            throw ex;
        } catch (CDXValidationException e) {
            log.error("", e);
            throw e;        
        } 
        catch (SQLException ex) {
            log.error("Unable to get Document Validation Status for document: " + doc.getID(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception ex) {
            log.error("Error happend inside DocumentValidationDAO class, GetDocumentValidationStatus method ",
                            ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        }finally {
            try {
                if (result != null)
                    result.close();
                pstmt.close();
            } catch (Exception e) {
                //Ignored
            }
            BaseDAO.closeConnection(connection);
        }

        // The raw column text is turned into a status by DocumentValidationStatus.getStatus; this
        // line is reached only after a row was found.
        return DocumentValidationStatus.getStatus(status);
    }

}
