package gov.zenleza.cdx.commons.basedao.dao;

import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.jndi.JNDIManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * Base of the JDBC data access objects: hands out connections of the application server's
 * DataSource, whose JNDI name is the property DatabaseAccess/DefaultDataSource, and closes or
 * rolls them back for the DAOs' finally and catch blocks.
 */
public class BaseDAO {
    private static LogInterface log = LogFactory.getLog(BaseDAO.class.getName());

    private static DataSource dataSource;

    /**
     * @return a connection of the node's DataSource, in auto-commit mode
     * @throws CDXDAOException
     *             if the DataSource cannot be found or gives no connection
     */
    public static Connection getConnection() throws CDXException {
        try {
            if (dataSource == null) {
                dataSource = (DataSource) JNDIManager.getObject(CDXPropertyManager.getProperty(
                        "DatabaseAccess", "DefaultDataSource"));
            }
            return dataSource.getConnection();
        } catch (Exception e) {
            log.error("Unable to get a database connection", e);
            throw new CDXDAOException(CDXErrorCode.DATABASE_FAILURE, e);
        }
    }

    /**
     * Closes the connection; a null connection is skipped, a failure is only logged.
     */
    public static void closeConnection(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (Exception e) {
            log.error("Could not close connection", e);
        }
    }

    /**
     * Rolls back the connection's pending work; a null connection is skipped, a failure is only
     * logged.
     */
    public static void rollback(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (Exception e) {
            log.error("Could not roll back connection", e);
        }
    }

    /**
     * @return the text cut to at most maxLength characters
     */
    public static String truncate(String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
