package gov.zenleza.cdx.stubs.serviceprovider;

import gov.zenleza.cdx.model.statusnotifier.StatusNotifier;
import gov.zenleza.cdx.model.statusprovider.StatusProvider;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * STAND-IN (test code, never in the war) for a service's status notifier and status provider
 * plug-ins, which the node only loads (no business method of them is called). Loaded as a plain
 * class through the service's StatusNotifier / StatusProvider properties (types other than
 * SessionBean) of the run's and tests' user properties.
 */
public class StatusPlugin implements StatusNotifier, StatusProvider {

    // EJBObject members: a plain class has no home, handle or key.

    public EJBHome getEJBHome() {
        return null;
    }

    public Object getPrimaryKey() {
        return null;
    }

    public void remove() {
    }

    public Handle getHandle() {
        return null;
    }

    public boolean isIdentical(EJBObject other) {
        return other == this;
    }
}
