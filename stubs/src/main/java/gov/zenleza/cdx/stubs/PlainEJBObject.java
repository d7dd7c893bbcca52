package gov.zenleza.cdx.stubs;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * STAND-IN HELPER (test code, never in the war): the EJBObject members of the plug-in stand-ins
 * (FolderDistributor, DocumentServiceProvider, StatusPlugin), which the node loads as plain
 * classes; a plain class has no home, handle or key.
 */
public abstract class PlainEJBObject implements EJBObject {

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
