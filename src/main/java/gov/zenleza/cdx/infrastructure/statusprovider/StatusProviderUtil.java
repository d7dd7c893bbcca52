package gov.zenleza.cdx.infrastructure.statusprovider;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.jndi.JNDIManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.statusprovider.StatusProvider;
import gov.zenleza.cdx.model.statusprovider.StatusProviderHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.rmi.PortableRemoteObject;

/**
 * Utility class to get a StatusProvider reference from JNDI.
 */
public class StatusProviderUtil {
	// Log for this class
	protected static LogInterface log = LogFactory
			.getLog(StatusProviderUtil.class.getName());

	/**
	 * Get the StatusProvider from JNDI and return it.
	 * 
	 * @param nodeName
	 *            Service for which a StatusProvider is to be found
	 * @return StatusProvider reference for the service
	 */
	public static StatusProvider getRemote(String nodeName)
			throws CDXException {

		StatusProvider remoteRef = null;

		// get StatusProvider EJB reference
		Object object = JNDIManager.getObject(NodeMgr.getUrlByNode(nodeName).toString());
		// The name is turned into a JNDI name through NodeMgr, so it must be a key NodeMgr can
		// resolve. narrow is used rather than a plain cast because the home may be a remote
		// RMI-IIOP stub.
		StatusProviderHome home = (StatusProviderHome) PortableRemoteObject
				.narrow(object, StatusProviderHome.class);
		// Each call creates a new bean reference. Creation failures are logged as fatal and
		// rethrown as CDXServerException. Failures in the lookup or narrow are not caught here.
		try {
			remoteRef = home.create(); 
		} catch (CreateException ce) {
			log.fatal("Could not create Status Provider Bean", ce);
			throw new CDXServerException(CDXErrorCode.SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED,
					ce);
		} catch (RemoteException re) {
			log.fatal(
					"Remote Exception occured while creating Status Provider Bean",
					re);
			throw new CDXServerException(CDXErrorCode.SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED,
					re);
		}

		return remoteRef;
	}
}
