package gov.zenleza.cdx.infrastructure.dataflow;

import gov.zenleza.cdx.commons.basedao.BaseManager;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;

import java.util.Collection;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/**
 * The DataflowType manager provides the valid list of
 * dataflow types from the database.
 * Purpose: 
 * This list could be used 
 *   for domain validation (constraint) 
 *   for assigning default dataflow type
 *   for any other reference data by dataflow
 */
public class DataflowTypeManager {
    public DataflowTypeManager() {
        super();
    }
    
    /**
     * Loads every DataflowTypeVO row through a session that is always closed in finally. Any
     * Hibernate failure comes back as a CDXException.
     */
    public static List getAllDataflows() throws CDXException {
        Session session = BaseManager.getSession();
                
        try{
            return session.createQuery("from DataflowTypeVO dataflowTypeVO ").list();   
        }catch (HibernateException e){
            throw new CDXException (CDXErrorCode.DATA_FLOW_TYPE_MISSMATCH);
        } finally {
            BaseManager.closeSession(session);
        }
    }
    
    public static void addDataflow(DataflowTypeVO dataflow) throws CDXException{
       BaseManager.save(dataflow);
    }
        
    public static void deleteDataflow(DataflowTypeVO dataflow) throws CDXException{
        BaseManager.delete(dataflow);
    }
    
    /**
     * Returns normally only when the value is in the stored list. Membership uses the equals of
     * DataflowTypeVO, and the whole list is reread from the database on every call.
     */
    public static void isValid(DataflowTypeVO dataflow) throws CDXException{
        Collection dataflows = getAllDataflows();
        if (!dataflows.contains(dataflow)){
           throw new CDXException(CDXErrorCode.INVALID_DATA_FLOW_TYPE);
        }
    }
    
}
