package gov.zenleza.cdx.stubs.appserver;

import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NameNotFoundException;

import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;

/**
 * App-server stand-in (replaces the WebLogic application server for tests and mvn jetty:run):
 * one JVM-wide in-memory JNDI tree, reached through StubInitialContextFactory (named in
 * jndi.properties), and the resources the server would hold in it. The first InitialContext
 * starts it: start() binds each resource once.
 * Database: an H2 in-memory database in Oracle mode stands in for the Oracle DataSource. It is
 * bound under the name of the property DatabaseAccess/DefaultDataSource, gets the schema
 * cdx_schema.sql and then the seed scripts named by the system property cdx.seed
 * (comma-separated classpath resources; default cdx_test_seed.sql, the tests' seed data).
 */
public class AppServer {

    public static final String SEED_PROPERTY = "cdx.seed";

    private static final Map bindings = new HashMap();

    private static boolean started = false;

    /**
     * Binds the server's resources, once per JVM. Other resources are bound here, after the
     * database.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        bindDatabase();
        JmsProvider.start();
        EjbContainer.start();
    }

    public static void bind(String name, Object object) {
        synchronized (bindings) {
            bindings.put(name, object);
        }
    }

    public static Object lookup(String name) throws NameNotFoundException {
        synchronized (bindings) {
            if (!bindings.containsKey(name)) {
                throw new NameNotFoundException(name + " is not bound");
            }
            return bindings.get(name);
        }
    }

    private static void bindDatabase() {
        JdbcConnectionPool dataSource = JdbcConnectionPool.create(
                "jdbc:h2:mem:cdx;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
        dataSource.setMaxConnections(50);
        try {
            Connection connection = dataSource.getConnection();
            try {
                runScript(connection, "cdx_schema.sql");
                StringTokenizer seeds = new StringTokenizer(System.getProperty(SEED_PROPERTY,
                        "cdx_test_seed.sql"), ",");
                while (seeds.hasMoreTokens()) {
                    runScript(connection, seeds.nextToken().trim());
                }
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Database stand-in could not be set up: " + e);
        }
        bind(CDXPropertyManager.getProperty("DatabaseAccess", "DefaultDataSource"), dataSource);
    }

    /** Runs the SQL script that is the classpath resource of the given name. */
    private static void runScript(Connection connection, String resource) throws Exception {
        Reader script = new InputStreamReader(AppServer.class.getResourceAsStream("/" + resource),
                "UTF-8");
        try {
            RunScript.execute(connection, script);
        } finally {
            script.close();
        }
    }
}
