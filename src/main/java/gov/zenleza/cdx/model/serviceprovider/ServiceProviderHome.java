package gov.zenleza.cdx.model.serviceprovider;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of a service provider EJB.
 */
public interface ServiceProviderHome extends EJBHome {

    public ServiceProvider create() throws CreateException, RemoteException;
}
