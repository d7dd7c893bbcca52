/*
 * Reads service lookup reference data with JDBC. Every public method takes a connection from
 * BaseDAO, runs one fixed query from the constants below, and maps the rows into an ArrayList of
 * strings or a DataflowTypeVO. Each method then releases the result set, statement and connection
 * in its finally block. The only state shared between calls is the logger and the SQL constants,
 * so the methods can be called in any order. Failures are wrapped in CDX exception types, and an
 * unknown service name makes the dataflow lookup throw rather than return null.
 */
package gov.zenleza.cdx.infrastructure.servicelookup.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Data Access Object for ServiceLookup
 */
public class ServiceLookupDAO {
    private static final LogInterface log = LogFactory.getLog(ServiceLookupDAO.class.getName());
    /**
     * Lists every service; rows are read by the service_name_tx column.
     */
    private static final String SELECT_ALLSERVICES_SQL = "SELECT cdx.service_name_tx FROM cdx_services cdx";
    private static final String SELECT_ALLDATAFLOWS_SQL = "SELECT cdx.dataflow_type_id FROM cdx_dataflow_types cdx";
    /**
     * Filters services by dataflow_type_id through its single placeholder.
     */
    private static final String SELECT_ALLSERVICETYPES_SQL = "SELECT cdx.dataflow_type_id, cdx.service_name_tx FROM cdx_services cdx WHERE ((cdx.dataflow_type_id = ?))";
    /**
     * Joins the link table to services and parameters by id and sorts by position_num, so names
     * come back in each service's parameter order.
     */
    private static final String SELECT_ALL_PARAMETERS_ORDERED_BY_ORDERNUMBER_SQL = "SELECT PARAMETERS.parameter_name_tx FROM cdx_service_parameters cdx, cdx_services services, cdx_parameters PARAMETERS WHERE (    (services.service_id = cdx.service_id) AND (PARAMETERS.parameter_id_num = cdx.parameter_id_num) AND (services.service_name_tx = ?)) ORDER BY cdx.position_num ASC";
    /**
     * Finds the dataflow of a service by name; the caller reads only the first matching row.
     */
    private static final String SELECT_DATAFLOW_BY_SERVICE_SQL = "SELECT cdx.dataflow_type_id FROM cdx_services cdx WHERE ((cdx.service_name_tx = ?))";
    
    
    
   /**
    * Returns service_name_tx from every row of cdx_services, or an empty list when the table is
    * empty. Unlike the other methods, it logs nothing and maps errors to CDXServerException rather
    * than CDXDAOException.
    */
   public static Collection getAllServiceNames() throws CDXException {
        
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        ArrayList allServiceNameList = new ArrayList();
        
        try{
            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(SELECT_ALLSERVICES_SQL);
            result = pstmt.executeQuery();

            while(result.next()){
                String serviceName = result.getString("service_name_tx");
                allServiceNameList.add(serviceName);
            }
            
            return allServiceNameList;
            
            
        } catch (SQLException ex) {
            // A SQLException maps to DATABASE_FAILURE; any other exception, including runtime
            // errors, maps to INTERNAL_SERVER_ERROR in the next branch.
            throw new CDXServerException(CDXErrorCode.DATABASE_FAILURE, ex);
        }catch (Exception e) {
            throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, e);
        } finally {
            try{
                // The result set is closed before its statement; an exception from either is only
                // logged, so the connection close below still runs.
                if (result != null)
                    result.close();
                pstmt.close();
            } catch (Exception ex) {
                log.error("Could not close prepared statement", ex);
            }
            try{
                // Closes the connection directly rather than through BaseDAO.closeConnection as
                // the other methods do.
                connection.close();
            } catch (Exception ex) {
                log.error("Could not close connection", ex);
            }
        }
    }
    
  
    
    /** Method returns a collection of all available data flows 
     * @return Collection
     * @throws CDXException
     */
   public static Collection getAllDataFlows() throws CDXException {
        
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        // Collects each dataflow_type_id as a string; the list is returned empty when
        // cdx_dataflow_types has no rows.
        ArrayList allDataFlowsList = new ArrayList();
        
        try{
            connection =  BaseDAO.getConnection();
            pstmt = connection.prepareStatement(SELECT_ALLDATAFLOWS_SQL);
            result = pstmt.executeQuery();

            while(result.next()){
                String dataFlowName = result.getString("dataflow_type_id");
                allDataFlowsList.add(dataFlowName);
            }
            
            return allDataFlowsList;  
        } catch(CDXDAOException e) {
            // A CDXDAOException raised inside the try is logged and rethrown unchanged. Its catch
            // comes before the Exception branch, so it is not wrapped again as RUNTIME_ERROR.
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            log.error("Unable to get all available dataflows from the database.", ex);
            // After logging, SQL failures become RUNTIME_SQL_ERROR and any other exception becomes
            // RUNTIME_ERROR.
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            log.error("Exception happend while trying to get all available dataflows from the database.", e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try{
                if (result != null)
                    result.close();
                pstmt.close();
            } catch (Exception ex) {
                log.error("Could not close prepared statement or result set", ex);
            }      
            // Runs whether the query succeeded or threw, after the attempt to close the statement.
            BaseDAO.closeConnection(connection);
        }
    }
    
    
    /** 
     * Method returns a collection of all available data flows' service names
     * @param dataFlowId Dataflow Id
     * @return Collection of service names
     * @throws CDXException
     */
    public static Collection getAllServiceTypeNames(String dataFlowId) throws CDXException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        ArrayList allServiceNameList = new ArrayList();

        try{
            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(SELECT_ALLSERVICETYPES_SQL);
            // Binds the dataflow id to the only placeholder; an id that matches no row yields an
            // empty list.
            pstmt.setString(1, dataFlowId);
            result = pstmt.executeQuery();

            while(result.next()){
                // The query also selects dataflow_type_id, but only service_name_tx is collected.
                String serviceName = result.getString("service_name_tx");
                allServiceNameList.add(serviceName);
            }
            return allServiceNameList;
            
        } catch(CDXDAOException e) {
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            log.error("Unable to get all available service type names from the database.", ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            log.error("Exception happend while trying to get all available service type names from the database.", e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try{
                if (result != null)
                    result.close();
                pstmt.close();
            } catch (Exception ex) {
                log.error("Could not close prepared statement", ex);
            }      
            BaseDAO.closeConnection(connection);
        }
    }
    
    
    /** 
     * Returns a collection of all parameter names of the service, ordered by position
     * @param serviceName service name
     * @return Collection
     * @throws CDXException
     */
    public static  Collection getAllParameterNamesByServiceName(String serviceName) throws CDXException{

        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        ArrayList allParameterNameList = new ArrayList();

        try{
            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(SELECT_ALL_PARAMETERS_ORDERED_BY_ORDERNUMBER_SQL);
            // The returned list keeps the position_num order from the ORDER BY. ServiceLookupMgr
            // pairs values with names by this order, so for names [a, b, c] the value at index 1
            // is stored under b.
            pstmt.setString(1, serviceName);
            result = pstmt.executeQuery();

            while(result.next()){
                String parameterName = result.getString("parameter_name_tx");
                allParameterNameList.add(parameterName);
            }
            return allParameterNameList;
           
        } catch(CDXDAOException e) {
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            // The service name goes into the log message so the failing lookup can be identified.
            log.error(new StringBuffer("Unable to get all parameter names ").append(" from the database for service name: ").append(serviceName).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            log.error(new StringBuffer("Exception happend while trying to get parameter names for ").append(" service name:").append(serviceName).toString(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try{
                if (result != null)
                    result.close();
                pstmt.close();
            } catch (Exception ex) {
                log.error("Could not close prepared statement or resultset", ex);
            }      
            BaseDAO.closeConnection(connection);
        }
    }
    

    /**
     * Returns the dataflow of the first cdx_services row whose name matches. With no match it
     * throws CDXValidationException with INVALID_SERVICE_REQUEST_NAME, so a normal return is never
     * null.
     */
    public static DataflowTypeVO getDataflowByServiceName(String serviceName)throws CDXException{
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        DataflowTypeVO dataFlowType = null;
        
        try{
            connection = BaseDAO.getConnection();
            pstmt = connection.prepareStatement(SELECT_DATAFLOW_BY_SERVICE_SQL);
            pstmt.setString(1, serviceName);
            result = pstmt.executeQuery();
            
            // If several rows share the service name, only the first is read.
            if (result.next()){
                String dataFlow = result.getString("dataflow_type_id");
                dataFlowType = new DataflowTypeVO(dataFlow);
            } else {
                throw new CDXValidationException(CDXErrorCode.INVALID_SERVICE_REQUEST_NAME);
            }
            
        } catch(CDXDAOException e) {
            log.error("", e);
            throw e;
        } catch(CDXValidationException e) {
            // This branch must stay ahead of the Exception catch; otherwise the unknown-name error
            // thrown above would be rewrapped as a RUNTIME_ERROR CDXDAOException.
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Unable to obtain dataflow ").append(" from the database for service name: ").append(serviceName).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            log.error(new StringBuffer("Exception happend while trying to obtain dataflow for ").append(" service name:").append(serviceName).toString(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try{
                if (result != null)
                    result.close();
                pstmt.close();
            } catch (Exception ex) {
                log.error("Could not close prepared statement or resultset", ex);
            }      
            BaseDAO.closeConnection(connection);
        }
        
        // Reached only after the if branch has assigned dataFlowType.
        return dataFlowType;
    }   
   

}
