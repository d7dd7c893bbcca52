package gov.zenleza.cdx.ws.ejbs.sb.server;

import javax.ejb.SessionContext;

/**
 * The deployed session bean of WSServerBean (declared in META-INF/ejb-jar.xml): the container's
 * life-cycle calls, none of which needs to do anything.
 */
public class WSServerSession extends WSServerBean {

    public void ejbCreate() {
    }

    public void setSessionContext(SessionContext context) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
