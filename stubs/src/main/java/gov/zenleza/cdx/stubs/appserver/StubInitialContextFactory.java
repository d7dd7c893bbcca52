package gov.zenleza.cdx.stubs.appserver;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * App-server stand-in: the InitialContextFactory (named in jndi.properties) that replaces the
 * application server's naming service. It starts the stand-in and hands out contexts on its
 * JVM-wide JNDI tree.
 */
public class StubInitialContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable environment) {
        AppServer.start();
        return new StubContext();
    }
}
