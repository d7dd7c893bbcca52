package gov.zenleza.cdx.commons.jndi;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBHome;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * <p>
 * <b>Description: </b>This class looks server side resources using defined JNDI
 * mappings.
 * </p>
 * 
 * 
 */
public class ServiceLocator {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static ServiceLocator me;

    private static LogInterface log = LogFactory.getLog(ServiceLocator.class.getName());

    /**
     * This is the JNDI context used to communicate with the JNDI Tree.
     */
    InitialContext context = null;

    /**
     * We have a private constructor as we implement the Singleton pattern
     * 
     * @throws CDXException
     */
    private ServiceLocator() throws CDXException {
        context = JNDIManager.getContext();
    }

    /**
     * This is the method that returns the handle on the ServiceLocator object
     * 
     * @return Handle on the service locator
     * @throws CDXException
     */
    public static ServiceLocator getInstance() throws CDXException {
        // If the constructor throws, me stays null, so the next call tries again.
        if (me == null) {
            me = new ServiceLocator();
        }
        return me;
    }

    /**
     * This is the method that returns the handle on the Java EJBHome Object
     * 
     * @param jndiName
     *            name of the EJB Object
     * @param clazz
     *            Class of the remote object
     * @return Handle on the home object
     * @throws CDXException
     */
    public EJBHome getHome(String jndiName, Class clazz) throws CDXException {
        EJBHome home = null;
        try {
            Object objref = context.lookup(jndiName);
            // narrow is needed for references that arrive as remote stubs, where a plain cast may
            // fail.
            home = (EJBHome) PortableRemoteObject.narrow(objref, clazz);
        } catch (NamingException ex) {
            throw new CDXServerException(
                    CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
        }
        return home;
    }

    /**
     * This is the method that returns the Java EJBObject
     * 
     * @param jndiName
     *            name of the EJB Object
     * @param clazz
     *            Class of the remote object
     * @return Handle on the remote object
     * @throws CDXException
     */
    public Object getRemote(String jndiName, Class clazz) throws CDXException {
        Object remoteObject = null;
        try {
            // A CDXServerException from getHome is not caught below and reaches the caller
            // unchanged.
            EJBHome home = getHome(jndiName, clazz);
            Class[] noParams = {};
            Method method = clazz.getMethod("create", noParams);
            Object[] params = {};
            remoteObject = method.invoke(home, params);
        } catch (IllegalAccessException e) {
            log
                    .fatal(
                            "ServiceLocator. Unable to get a handle on the remote object.",
                            e);
            throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, e);
        } catch (NoSuchMethodException e) {
            log
                    .fatal(
                            "ServiceLocator. On reflection, intended method was not found.",
                            e);
            throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, e);
        } catch (InvocationTargetException e) {
            log
                    .fatal(
                            "ServiceLocator. On reflection, unable to invoke intended method.",
                            e);
            throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, e);
        }
        return remoteObject;
    }

}
