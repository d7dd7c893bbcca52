package gov.zenleza.cdx.ws.ejbs.sb.server;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.jndi.JNDIManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Utility class to handle all the JNDI access for the web service stubs.
 * 
 */
public class WSServerServiceUtil {

	/** Logger */
	protected static LogInterface log = LogFactory.getLog(WSServerServiceUtil.class
			.getName());

	/**
	 * Lookup the home object by following JNDI
	 * 
	 * @param environment
	 *            jndi properties to set on to the lookup request.
	 * @param jndiName
	 *            the jndi name to look up for the object.
	 * @param narrowTo
	 *            the clazz to narrow the looked up object to.
	 * @return the home object based on the given parameters.
	 * @throws NamingException
	 */
	private static Object lookupHome(Hashtable environment,
			String jndiName, Class narrowTo)
			throws NamingException {

		// A null environment, as passed by getHome(), makes InitialContext use the default JNDI
		// settings.
		InitialContext initialContext = new InitialContext(environment);

		try {
			Object objRef = initialContext.lookup(jndiName);

			// only narrow if it is a Remote
			if (Remote.class.isAssignableFrom(narrowTo)) {
				// Narrowing converts RMI-IIOP stubs to the interface type. The home interface here
				// extends EJBHome, and so Remote, which means it always takes this path.
				return PortableRemoteObject.narrow(objRef, narrowTo);
			}

			return objRef;
		} finally {
			// Closed in finally so the context is released even when the lookup or the narrow
			// throws.
			initialContext.close();
		}

	}

	/**
	 * Look up the home by the component name (COMP_NAME).
	 * 
	 * @return the lookedup home
	 * @throws NamingException
	 */
	public static WSServerServiceHome getHome() throws NamingException {
		return (WSServerServiceHome) lookupHome(
				null, WSServerServiceHome.COMP_NAME, WSServerServiceHome.class);
	}

	/**
	 * Look up the home by the component name (COMP_NAME).
	 * 
	 * @param environment
	 *            jndi properties to set on to the lookup request.
	 * @return the lookedup home
	 * @throws NamingException
	 */
	public static WSServerServiceHome getHome(Hashtable environment)
			throws NamingException {
		return (WSServerServiceHome) lookupHome(
				environment, WSServerServiceHome.COMP_NAME,
				WSServerServiceHome.class);
	}

	/**
	 * Gets the remote object for web services.
	 * 
	 * @return the remote
	 * @throws CDXException
	 */
	public static WSServerServiceRemote getRemote()
			throws CDXException {
		// Uses the global JNDI_NAME through JNDIManager rather than COMP_NAME, so it does not
		// depend on a component environment.
		Object obj = JNDIManager.getObject(WSServerServiceHome.JNDI_NAME);
		WSServerServiceHome home = (WSServerServiceHome) PortableRemoteObject
		.narrow(obj, WSServerServiceHome.class);

		WSServerServiceRemote remote = null;
		try {
			// Each call creates a new bean reference.
			remote = home.create();
		} catch (CreateException e) {
			log.fatal("Could not create "
					+ WSServerServiceHome.JNDI_NAME
					+ " bean", e);
			// Both creation failures become INTERNAL_SERVER_ERROR, with the original exception
			// passed along.
			throw new CDXServerException(
					CDXErrorCode.INTERNAL_SERVER_ERROR, e);
		} catch (RemoteException e) {
			log.fatal("Remote Exception occured while creating "
					+ WSServerServiceHome.JNDI_NAME + " bean", e);
			throw new CDXServerException(
					CDXErrorCode.INTERNAL_SERVER_ERROR, e);
		}
		return remote;
	}
}
