package gov.zenleza.cdx.stubs.naas;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * STAND-IN (test code, never in the war) for the host of the sign-in service (NAAS): an embedded
 * Jetty on loopback serving Axis services under http://localhost:PORT/naas/services/NAME, with
 * the services of naas-server.wsdd (add a service by adding its class and a service element
 * there). Tests call start(0); a run (`mvn jetty:run`) starts it on the port of system property
 * naas.port when this class is registered as a listener of the web application.
 */
public class NaasServer implements ServletContextListener {

  private static Server server = null;

  private static String baseURL = null;

  /**
   * Starts the server once (port 0: a free port) and returns its base URL,
   * http://localhost:PORT/naas/services/ ; later calls return the running server's URL.
   */
  public static synchronized String start(int port) throws Exception {
    if (server == null) {
      AxisServer engine = new AxisServer(
          new FileProvider(NaasServer.class.getResourceAsStream("/naas-server.wsdd")));
      Server jetty = new Server();
      ServerConnector connector = new ServerConnector(jetty);
      connector.setHost("localhost");
      connector.setPort(port);
      jetty.addConnector(connector);
      ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
      context.setContextPath("/naas");
      // AxisServlet takes the engine stored under this name, when it bears the servlet's name,
      // instead of reading WEB-INF
      engine.setName("AxisServlet");
      context.setAttribute("AxisEngine", engine);
      ServletHolder axis = new ServletHolder(new AxisServlet());
      axis.setName("AxisServlet");
      context.addServlet(axis, "/services/*");
      jetty.setHandler(context);
      jetty.start();
      server = jetty;
      baseURL = "http://localhost:" + connector.getLocalPort() + "/naas/services/";
    }
    return baseURL;
  }

  public static synchronized void stop() throws Exception {
    if (server != null) {
      server.stop();
      server = null;
    }
  }

  /**
   * Starts the server on the port of system property naas.port, if it is set.
   */
  public void contextInitialized(ServletContextEvent event) {
    String port = System.getProperty("naas.port");
    if (port != null) {
      try {
        event.getServletContext().log("Sign-in stand-in at " + start(Integer.parseInt(port)));
      } catch (Exception ex) {
        throw new IllegalStateException("Sign-in stand-in does not start: " + ex);
      }
    }
  }

  public void contextDestroyed(ServletContextEvent event) {
    try {
      stop();
    } catch (Exception ex) {
      event.getServletContext().log("Sign-in stand-in does not stop", ex);
    }
  }
}
