package gov.zenleza.cdx.ws.ejbs.sb.server;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * A home object for the Server bean.
 * 
 */
public interface WSServerServiceHome extends EJBHome {

    /** Component name for JNDI Lookup */
    public static final String COMP_NAME = "java:comp/env/ejb/server/WSServerService";
    
    /** JNDI name to use on hardcoded JNDI Lookup */
    public static final String JNDI_NAME = "server.WSServerService";

    /**
     * @return WSServerServiceRemote
     * @throws CreateException
     * @throws RemoteException
     */
    public WSServerServiceRemote create() throws CreateException, RemoteException;

}
