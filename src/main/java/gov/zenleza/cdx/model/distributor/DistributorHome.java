package gov.zenleza.cdx.model.distributor;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of a distributor EJB.
 */
public interface DistributorHome extends EJBHome {

    public Distributor create() throws CreateException, RemoteException;
}
