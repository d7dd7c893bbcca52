package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.commons.basedao.BaseManager;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.services.ServiceParameterVO;
import gov.zenleza.cdx.model.services.ServiceVO;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.Transaction;

/**
 * Collection of manager methods for accessing service
 * 
 */
public class ServiceManager {

    /**
     * Executes a named query to get a list of services for the dataflow type
     * 
     * @param dataflowType DataflowTypeVO of the services
     * @return List the list of services
     * @throws CDXException
     */
    public static List getAllServices(DataflowTypeVO dataflowType) throws CDXException {
        // The dataflow type VO is passed as the query's bound parameter.
        return BaseManager.performNamedQuery("getServicesByDataflow", dataflowType);
    }

    /**
     * gets the list of all services available in the system
     * 
     * @return List the list of all services
     * @throws CDXException
     */
    public static List getAllServices() throws CDXException {
        return BaseManager.performNamedQuery("getAllServices");
    }

    /**
     * delete the services with the id specified.
     * 
     * @param id service id to be deleted
     * @throws CDXException
     */
    public static void delete(String id) throws CDXException {
        BaseManager.delete(ServiceVO.class, id);
    }

    /**
     * save the services vo specified
     * 
     * @param vo
     * @throws CDXException
     */
    public static void save(ServiceVO vo) throws CDXException {
        BaseManager.save(vo);
    }

    /**
     * update the services vo specified
     * 
     * @param vo
     * @throws CDXException
     */
    public static void update(ServiceVO vo) throws CDXException {
        BaseManager.update(vo);
    }

    /**
     * load the services vo specified by the passed in serviceId.
     * 
     * @param serviceId
     * @return ServiceVO
     * @throws CDXException
     */
    public static ServiceVO load(String serviceId) throws CDXException {

        // This method uses its own session rather than BaseManager.load, so the lazy parameters
        // collection can be initialized before the session closes.
        Session session = BaseManager.getSession();
        Transaction tx = null;
        ServiceVO serviceVO = null;
        
        try {
            tx = session.beginTransaction();
            // load throws ObjectNotFoundException for an unknown id, so the transaction is rolled back.
            serviceVO = (ServiceVO) session.load(ServiceVO.class, serviceId);
            //need to load the parameters here because they are lazy loaded.
            //if we close the hibernate session prior to accessing the parameters they will not be
            //available later
            serviceVO.getParameters().size();
            tx.commit();
            
        } catch (HibernateException e) {
            
            // rollback the transaction
            BaseManager.rollback(tx);
            // The HibernateException is not attached to the CDXException, so its detail is lost to
            // callers.
            throw new CDXException(CDXErrorCode.RUNTIME_ERROR);
        } finally {
            // The session is closed on every path, so the returned VO is detached. Only the
            // parameters already initialized above are usable.
            BaseManager.closeSession(session);
        }
        
        return serviceVO;

    }

    
    /**
     * Add a parameter to a service.
     * 
     * @param serviceId
     * @param vo
     * @throws CDXException
     */
    public static void addServiceParameter(String serviceId, ServiceParameterVO vo) throws CDXException {
        
        Session session = BaseManager.getSession();
        Transaction tx = null;
        ServiceVO serviceVO = null;
        
        try {
            tx = session.beginTransaction();
            // The service must exist; load throws ObjectNotFoundException otherwise.
            serviceVO = (ServiceVO) session.load(ServiceVO.class, serviceId);

            serviceVO.getParameters().add(vo);
            // Flushing inside the transaction writes the collection change before commit.
            session.flush();
            tx.commit();
            
        } catch (HibernateException e) {
            
            // rollback the transaction
            BaseManager.rollback(tx);
            throw new CDXException(CDXErrorCode.RUNTIME_ERROR);
        } finally {
            BaseManager.closeSession(session);
        }
    }

    
    /**
     * Delete a parameter from a service.
     * 
     * @param serviceId
     * @param vo
     * @throws CDXException
     */
    public static void deleteServiceParameter(String serviceId, ServiceParameterVO vo) throws CDXException {
        
        Session session = BaseManager.getSession();
        Transaction tx = null;
        ServiceVO serviceVO = null;
        
        try {
            tx = session.beginTransaction();
            serviceVO = (ServiceVO) session.load(ServiceVO.class, serviceId);

            // Removal depends on ServiceParameterVO equality with the loaded element. A vo that
            // matches nothing leaves the collection unchanged and raises no error.
            serviceVO.getParameters().remove(vo);
            session.flush();
            tx.commit();
            
        } catch (HibernateException e) {
            
            // rollback the transaction
            BaseManager.rollback(tx);
            throw new CDXException(CDXErrorCode.RUNTIME_ERROR);
        } finally {
            BaseManager.closeSession(session);
        }

    }
}
