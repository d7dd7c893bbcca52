package gov.zenleza.cdx.commons.basedao;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import java.io.Serializable;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.LockMode;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;
import net.sf.hibernate.cfg.Environment;

/**
 * Static access to the Hibernate entities. The SessionFactory is built once from
 * hibernate.cfg.xml over the JNDI DataSource named by property DatabaseAccess/DefaultDataSource.
 * performNamedQuery, save, update, delete and load each run in their own Session and Transaction;
 * a HibernateException becomes a CDXException.
 */
public class BaseManager {

    private static LogInterface log = LogFactory.getLog(BaseManager.class.getName());

    private static SessionFactory sessionFactory;

    /**
     * A unit of work run by execute inside a Session and a Transaction.
     */
    private interface Work {
        Object run(Session session) throws HibernateException;
    }

    private static synchronized SessionFactory getSessionFactory() throws HibernateException {
        if (sessionFactory == null) {
            Configuration cfg = new Configuration().configure();
            cfg.setProperty(Environment.DATASOURCE,
                            CDXPropertyManager.getProperty("DatabaseAccess", "DefaultDataSource"));
            sessionFactory = cfg.buildSessionFactory();
        }
        return sessionFactory;
    }

    /**
     * Opens a new Session; the caller closes it with closeSession.
     */
    public static Session getSession() throws CDXException {
        try {
            return getSessionFactory().openSession();
        } catch (HibernateException e) {
            log.error("Could not open a Hibernate session", e);
            throw new CDXException(CDXErrorCode.DATABASE_FAILURE, e);
        }
    }

    public static void closeSession(Session session) {
        try {
            if (session != null) {
                session.close();
            }
        } catch (HibernateException e) {
            log.error("Could not close a Hibernate session", e);
        }
    }

    public static void rollback(Transaction tx) {
        try {
            if (tx != null) {
                tx.rollback();
            }
        } catch (HibernateException e) {
            log.error("Could not roll back a Hibernate transaction", e);
        }
    }

    private static Object execute(Work work) throws CDXException {
        Session session = getSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            Object result = work.run(session);
            tx.commit();
            return result;
        } catch (HibernateException e) {
            rollback(tx);
            log.error("Hibernate operation failed", e);
            throw new CDXException(CDXErrorCode.DATABASE_FAILURE, e);
        } finally {
            closeSession(session);
        }
    }

    public static List performNamedQuery(String name) throws CDXException {
        return performNamedQuery(name, null);
    }

    /**
     * Runs a named query; each named parameter of the query is bound from the getter of the same
     * name of param.
     */
    public static List performNamedQuery(final String name, final Object param) throws CDXException {
        return (List) execute(new Work() {
            public Object run(Session session) throws HibernateException {
                Query query = session.getNamedQuery(name);
                if (param != null) {
                    query.setProperties(param);
                }
                return query.list();
            }
        });
    }

    public static void save(final Object vo) throws CDXException {
        execute(new Work() {
            public Object run(Session session) throws HibernateException {
                return session.save(vo);
            }
        });
    }

    public static void update(final Object vo) throws CDXException {
        execute(new Work() {
            public Object run(Session session) throws HibernateException {
                session.update(vo);
                return null;
            }
        });
    }

    public static void delete(final Object vo) throws CDXException {
        execute(new Work() {
            public Object run(Session session) throws HibernateException {
                session.delete(vo);
                return null;
            }
        });
    }

    public static void delete(final Class clazz, final Serializable id) throws CDXException {
        execute(new Work() {
            public Object run(Session session) throws HibernateException {
                session.delete(session.load(clazz, id));
                return null;
            }
        });
    }

    /**
     * Loads the object of the id; lock takes a database lock on its row (SELECT ... FOR UPDATE)
     * for the load. An unknown id is a CDXException.
     */
    public static Object load(final Class clazz, final Serializable id, final boolean lock) throws CDXException {
        return execute(new Work() {
            public Object run(Session session) throws HibernateException {
                return lock ? session.load(clazz, id, LockMode.UPGRADE) : session.load(clazz, id);
            }
        });
    }
}
