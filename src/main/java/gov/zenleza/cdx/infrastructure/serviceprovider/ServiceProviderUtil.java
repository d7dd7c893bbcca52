/*
 * Turns a node name into a JNDI url through NodeMgr, looks up the home object there, narrows it to
 * ServiceProviderHome and calls create to get a remote ServiceProvider. A failed create is logged
 * as fatal and rethrown as CDXServerException with INTERNAL_SERVER_ERROR.
 */
package gov.zenleza.cdx.infrastructure.serviceprovider;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.jndi.JNDIManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.serviceprovider.ServiceProvider;
import gov.zenleza.cdx.model.serviceprovider.ServiceProviderHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.rmi.PortableRemoteObject;

/**
 * Utility class to get remote interface for ServiceProvider Bean.
 * 
 */
public class ServiceProviderUtil {

    protected static LogInterface log = LogFactory.getLog(ServiceProviderUtil.class.getName());

    /**
     * get the remote interface/object for the session bean specified as parameter
     * 
     * @param nodeName node name used to look up the bean's JNDI url
     * @return ServiceProvider
     * @throws CDXException
     */
    public static ServiceProvider getRemote(String nodeName) throws CDXException {
        // ServiceProviderFactory passes either the configured class name or
        // <dataflow>.ServiceProvider here, so the argument is always treated as a node name, never
        // as a class name.
        Object ref = JNDIManager.getObject(NodeMgr.getUrlByNode(nodeName).toString());

        // narrow is the RMI-IIOP cast for a remote reference, where a plain Java cast may fail on
        // a stub.
        ServiceProviderHome home = (ServiceProviderHome) PortableRemoteObject.narrow(ref, ServiceProviderHome.class);

        ServiceProvider remoteRef = null;
        try {
            remoteRef = home.create();
        } catch (CreateException createException) {
            log.fatal("Could not create Service Provider Bean", createException);
            // Both failure kinds map to the same error code, so callers cannot tell them apart by
            // code alone.
            throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, createException);
        } catch (RemoteException remoteException) {
            log.fatal("Remote Exception occured while creating Service Provider Bean", remoteException);
            throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, remoteException);
        }
        return remoteRef;
    }

}
