package gov.zenleza.cdx.model.statusprovider;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of a status provider EJB.
 */
public interface StatusProviderHome extends EJBHome {

    public StatusProvider create() throws CreateException, RemoteException;
}
