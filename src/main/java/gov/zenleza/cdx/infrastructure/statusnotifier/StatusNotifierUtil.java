package gov.zenleza.cdx.infrastructure.statusnotifier;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.jndi.JNDIManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.statusnotifier.StatusNotifier;
import gov.zenleza.cdx.model.statusnotifier.StatusNotifierHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.rmi.PortableRemoteObject;

/**
 * Utility class to get a StatusNotifier reference from JNDI.
 */
public class StatusNotifierUtil {
	// Log for this class
	protected static LogInterface log = LogFactory
										.getLog(StatusNotifierUtil.class
												.getName());

	/**
	 * Get the StatusNotifier from JNDI and return it.
	 * 
	 * @param nodeName
	 *            Service for which a StatusNotifier is to be found
	 * @return StatusNotifier reference for the service
	 */
	public static StatusNotifier getRemote(String nodeName)
			throws CDXException {

		StatusNotifier remoteRef = null;

		// get StatusNotifier EJB reference
		Object object = JNDIManager.getObject(NodeMgr.getUrlByNode(nodeName).toString());
		// The name is turned into a JNDI name through NodeMgr, so it must be a key NodeMgr can
		// resolve. narrow is used rather than a plain cast because the home may be a remote
		// RMI-IIOP stub.
		StatusNotifierHome home = (StatusNotifierHome) PortableRemoteObject
				.narrow(object, StatusNotifierHome.class);
		// Each call creates a new bean reference. Creation failures are logged as fatal and
		// rethrown as CDXServerException. Failures in the lookup or narrow are not caught here.
		try {
			remoteRef = home.create(); 
		} catch (CreateException ce) {
			log.fatal("Could not create Status Notifier Bean", ce);
			throw new CDXServerException(CDXErrorCode.SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED,
					ce);
		} catch (RemoteException re) {
			log.fatal(
					"Remote Exception occured while creating Status Notifier Bean",
					re);
			throw new CDXServerException(CDXErrorCode.SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED,
					re);
		}

		return remoteRef;
	}
}
