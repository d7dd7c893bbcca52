/*
 * Obtains a remote Distributor EJB for a node name. The node's URL from NodeMgr is looked up
 * through JNDIManager, the result is narrowed to DistributorHome, and the home's create call
 * yields the bean.
 */
package gov.zenleza.cdx.infrastructure.distributor;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.jndi.JNDIManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.distributor.Distributor;
import gov.zenleza.cdx.model.distributor.DistributorHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.rmi.PortableRemoteObject;

/**
 * Provides utility functions to get Distributor which is EJB 
 */
public class DistributorUtil{

    protected static LogInterface log = LogFactory.getLog(DistributorUtil.class.getName());

    /**
     * Returns the object of the Wrapper Distributor EJB
     * @param nodeName
     * @return Distributor
     * @throws CDXException
     */
    public static Distributor getRemote(String nodeName) throws CDXException{
        // The node name is resolved to a URL first, and any exception from that or from the JNDI
        // lookup propagates unchanged instead of being wrapped as a server error.
        Object objRef = JNDIManager.getObject(NodeMgr.getUrlByNode(nodeName)
                .toString());
        // PortableRemoteObject.narrow is used rather than a plain cast because the lookup can
        // return an RMI-IIOP stub.
        DistributorHome distributorHome = (DistributorHome) PortableRemoteObject.narrow(
                objRef, DistributorHome.class);
        /** invoke on a remote interface **/
        Distributor distributor = null;
        // Only creation failures are caught here; both kinds are logged as fatal and rethrown as
        // CDXServerException with INTERNAL_SERVER_ERROR.
        try {
            distributor = distributorHome.create();
        } catch (CreateException ce) {
            log.fatal("Could not create Distributor Bean",ce);
            throw new CDXServerException (CDXErrorCode.INTERNAL_SERVER_ERROR,ce);
        } catch (RemoteException re) {
            log.fatal("Remote Exception occured while creating Distributor Bean",re);
            throw new CDXServerException (CDXErrorCode.INTERNAL_SERVER_ERROR,re);
        }
        return distributor;
    }
}
