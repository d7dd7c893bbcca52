package gov.zenleza.cdx.model.statusnotifier;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of a status notifier EJB.
 */
public interface StatusNotifierHome extends EJBHome {

    public StatusNotifier create() throws CreateException, RemoteException;
}
