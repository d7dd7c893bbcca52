package gov.zenleza.cdx.axis.v10.test;

import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.stubs.naas.NaasServer;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.jconfig.ConfigurationManager;

/**
 * Test fixture: the node's web application (src/main/webapp, classes from the test class
 * path) served by an embedded Jetty at /cdx on a free loopback port, with the sign-in stand-in
 * as its NAAS node. Started once per JVM.
 */
public class NodeServer {

    private static String url = null;

    /**
     * @return the URL of the node's Network Node v1.0 service
     */
    public static synchronized String getURL() {
        if (url == null) {
            try {
                CDXPropertyManager.getProperty("NAAS", "url");
                ConfigurationManager.getConfiguration("global").setProperty("url",
                        NaasServer.start(0) + "NAAS", "NAAS");
                Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
                WebAppContext webapp = new WebAppContext("src/main/webapp", "/cdx");
                webapp.setParentLoaderPriority(true);
                webapp.setThrowUnavailableOnStartupException(true);
                server.setHandler(webapp);
                server.start();
                url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
                        + "/cdx/services/NetworkNodePortType_V10";
            } catch (Exception e) {
                IllegalStateException notStarted = new IllegalStateException("The node does not start");
                notStarted.initCause(e);
                throw notStarted;
            }
        }
        return url;
    }
}
