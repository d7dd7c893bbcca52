/*
 * Looks up the bean's home under its JNDI name, narrows it, and creates a new remote on every
 * call. Create and remote failures are logged as fatal and rethrown as INTERNAL_SERVER_ERROR
 * server exceptions, so callers deal only with CDXException.
 */
package gov.zenleza.cdx.ejbs.sb.dataflow;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.jndi.JNDIManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.rmi.PortableRemoteObject;

/**
 * Utility class to reach the Dataflow Document Exchange bean through JNDI.
 */
public class DataflowDocumentExchangeServiceUtil {

    protected static LogInterface log = LogFactory.getLog(DataflowDocumentExchangeServiceUtil.class
            .getName());

    /**
     * Gets a new remote of the bean, looked up by its global JNDI name.
     * 
     * @return the remote
     * @throws CDXException
     */
    public static DataflowDocumentExchangeService getRemote() throws CDXException {
        Object obj = JNDIManager.getObject(DataflowDocumentExchangeServiceHome.JNDI_NAME);
        // Narrowing rather than a plain cast is needed because a remote home found through JNDI
        // can be a stub that a direct cast would reject.
        DataflowDocumentExchangeServiceHome home = (DataflowDocumentExchangeServiceHome) PortableRemoteObject
                .narrow(obj, DataflowDocumentExchangeServiceHome.class);
        try {
            // No remote is cached; each call gets a fresh bean instance.
            return home.create();
        } catch (CreateException e) {
            log.fatal("Could not create " + DataflowDocumentExchangeServiceHome.JNDI_NAME + " bean", e);
            // The original failure is kept as the cause so it stays in the exception chain.
            throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, e);
        } catch (RemoteException e) {
            log.fatal("Remote Exception occured while creating "
                    + DataflowDocumentExchangeServiceHome.JNDI_NAME + " bean", e);
            throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, e);
        }
    }
}
