/*
 * Reads and writes node records kept across two tables: cdx_nodes holds each node's host IP and
 * name, and cdx_node_versions holds one URL per version of that node. Each operation is static and
 * takes its own connection from BaseDAO, then releases it in a finally block, so calls share no
 * state besides the logger. load joins the two tables to build a NodeVO, and getAllPublicNodes
 * calls load once per public node id. insert and delete run with auto-commit off and roll back on
 * failure. Lookups by URL or by host IP throw NODE_NOT_FOUND when no row matches.
 */
package gov.zenleza.cdx.infrastructure.node.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NodeDAO {
    /**
     * Shared by all methods; every failure path logs here before it rethrows or wraps the
     * exception.
     */
    protected static LogInterface log = LogFactory.getLog(NodeDAO.class.getName());

    private static final String SELECT_SQL = "SELECT cdx.node_host_ip_tx, cdx.node_name_tx, nodeversions.version_id, "
            + "nodeversions.url_tx FROM cdx_nodes cdx, cdx_node_versions nodeversions WHERE ((cdx.node_id = nodeversions.node_id)"
            + " AND (cdx.node_id = ?))";

    private static final String INSERT_SQL_NODETABLE = "INSERT INTO cdx_nodes (node_id, "
            + "node_host_ip_tx, node_name_tx) VALUES (?, ?, ?)";

    private static final String INSERT_SQL_NODEVERSIONTABLE = "INSERT INTO cdx_node_versions (node_id, "
            + "version_id, url_tx) VALUES (?, ?, ?)";

    private static final String DELETE_SQL_NODEVERSIONTABLE = "DELETE FROM cdx_node_versions cdx WHERE ((cdx.node_id = ?))";

    private static final String DELETE_SQL_NODETABLE = "DELETE FROM cdx_nodes cdx WHERE ((cdx.node_id = ?))";

    private static final String SELECT_SQL_ALLNODES = "SELECT cdx.node_id FROM cdx_nodes cdx WHERE ((cdx.node_type_id='PUBLIC'))";

    private static final String SELECT_SQL_NODE_ID_BY_URL = "SELECT cdx.node_id, nodeversion.version_id FROM cdx_nodes cdx, cdx_node_versions "
            + "nodeversion  WHERE ((cdx.node_id = nodeversion.node_id) AND (nodeversion.url_tx = ?))";

    private static final String SELECT_SQL_NODE_ID_BY_HOST_IP = "SELECT cdx.node_id  FROM cdx_nodes cdx WHERE ( "
            + "(cdx.node_host_ip_tx = ?) )";

    public NodeDAO() {
        super();
    }

    /**
     * load a node from an ID.
     * 
     * @param nodeId
     * @return NodeVO
     * @throws CDXException
     */
    public static NodeVO load(String nodeId) throws CDXException {
        // Stays null until the first joined row arrives. A node id with no matching rows therefore
        // returns null instead of throwing, and so does a node that has no version rows, because
        // the join needs one.
        NodeVO nodeVO = null;
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;

        try {
            connection = BaseDAO.getConnection();

            pstmt = connection
                    .prepareStatement("SELECT cdx.node_host_ip_tx, cdx.node_name_tx, nodeversions.version_id, "
                            + "nodeversions.url_tx FROM cdx_nodes cdx, cdx_node_versions nodeversions WHERE ((cdx.node_id = nodeversions.node_id)"
                            + " AND (cdx.node_id = ?))");
            pstmt.setString(1, nodeId);

            result = pstmt.executeQuery();

            // Gives one row per version of the node. For example, a node with two version rows
            // yields one NodeVO with two version-URL entries, and its IP and name come from the
            // first row.
            while (result.next()) {
                String nodeIP = result.getString("node_host_ip_tx");
                String nodeName = result.getString("node_name_tx");
                String versionId = result.getString("version_id");
                String versionUrl = result.getString("url_tx");

                if (nodeVO == null) {
                    nodeVO = new NodeVO(nodeId, nodeIP, nodeName);
                }

                nodeVO.addNodeVersionUrl(NodeVersion.getNodeVersionById(versionId), versionUrl);
            }
        } catch (CDXDAOException e) {
            // DAO exceptions pass through unchanged. The later catches wrap raw SQL errors as
            // RUNTIME_SQL_ERROR, and wrap anything else, such as a failure inside
            // NodeVersion.getNodeVersionById, as RUNTIME_ERROR.
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Unable to perform load opertation for nodeID: ").append(
                    nodeId).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);

        } catch (Exception e) {
            log.error(new StringBuffer("Error happend inside NodeDAO class, load method, for nodeID: ")
                    .append(nodeId).toString(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            // Closes the result set before its statement. A failure here is only logged, so the
            // connection below is still released.
            try {
                if (result != null) {
                    result.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
                log.error("Couldn't close ResultSet or PrepareStatement", ex);
            }
            // Runs whether the query succeeded or threw, and hands the connection back through
            // BaseDAO.
            BaseDAO.closeConnection(connection);
        }

        return nodeVO;
    }

    /**
     * inset new nodeVO into cdx_node and cdx_node_versions table
     * 
     * @param nodeVO
     * @throws CDXException
     */
    public static void insert(NodeVO nodeVO) throws CDXException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmtNodeVersion = null;

        try {
            connection = BaseDAO.getConnection();
            // Turns auto-commit off so the node row and all its version rows commit together at
            // the end, or are all undone by the rollback in the catch blocks.
            connection.setAutoCommit(false);
            pstmt = connection
                    .prepareStatement("INSERT INTO cdx_nodes (node_id, node_host_ip_tx, node_name_tx) VALUES (?, ?, ?)");
            pstmt.setString(1, nodeVO.getNodeId());
            pstmt.setString(2, nodeVO.getHostIp());
            pstmt.setString(3, nodeVO.getName());

            // Exactly one row must be written. Any other count is reported as INVALID_NODE_ID, and
            // the catch below rolls it back.
            if (pstmt.executeUpdate() != 1) {
                throw new CDXValidationException(CDXErrorCode.INVALID_NODE_ID);
            }

            // set up nodeVersion values
            Iterator it = nodeVO.getVersionUrlMap().keySet().iterator();
            // Writes one cdx_node_versions row per key in the version URL map. An empty map
            // inserts the node row alone.
            while (it.hasNext()) {
                NodeVersion nodeVersion = (NodeVersion) it.next();
                String url = nodeVO.getNodeVersionUrl(nodeVersion);

                // Prepares and closes a fresh statement on each pass, so at most one version
                // statement is open at a time.
                pstmtNodeVersion = connection
                        .prepareStatement("INSERT INTO cdx_node_versions (node_id, version_id, url_tx) VALUES (?, ?, ?)");
                pstmtNodeVersion.setString(1, nodeVO.getNodeId());
                // Stores the version as its toString text, which load later passes to
                // NodeVersion.getNodeVersionById.
                pstmtNodeVersion.setString(2, nodeVersion.toString());
                pstmtNodeVersion.setString(3, url);
                pstmtNodeVersion.executeUpdate();
                pstmtNodeVersion.close();
            } // end of while, insert new nodeVersions
            // Commits only after the node row and every version row have been written on this
            // connection.
            connection.commit();

        } catch (CDXDAOException e) {
            // Each catch rolls back before it logs, so no partial node is kept. Validation and DAO
            // errors are rethrown as they are, and all others are wrapped with an error code.
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        } catch (CDXValidationException e) {
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            BaseDAO.rollback(connection);
            log.error(new StringBuffer("Unable to perform insert for node id: ").append(
                    nodeVO.getNodeId()).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            BaseDAO.rollback(connection);
            log.error(new StringBuffer(
                    "Error happend inside NodeDAO class, insert method, for nodeID: ").append(
                    nodeVO.getNodeId()).toString(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try {
                if (pstmtNodeVersion != null) {
                    pstmtNodeVersion.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
                log.error("Couldn't close PrepareStatement", ex);
            }
            // Always releases the connection, even when closing a statement fails.
            BaseDAO.closeConnection(connection);
        }
    }

    /**
     * delete a nodeVO, has cascade delete affect on cdx_node_versions table
     * 
     * @param nodeId
     * @throws CDXException
     */

    public static void delete(String nodeId) throws CDXException {
        Connection connection = null;
        PreparedStatement pstmt = null;

        try {
            connection = BaseDAO.getConnection();
            // Both deletes share one transaction. If the node-row delete then fails, the rollback
            // restores the version rows removed first.
            connection.setAutoCommit(false);

            pstmt = connection
                    .prepareStatement("DELETE FROM cdx_node_versions cdx WHERE ((cdx.node_id = ?))");

            pstmt.setString(1, nodeId);
            // Accepts zero deleted version rows, since a node may have none; only the node-table
            // delete is checked.
            pstmt.executeUpdate();
            // Closes the first statement before pstmt is reassigned, because the finally block
            // only sees the second statement.
            pstmt.close();

            pstmt = connection
                    .prepareStatement("DELETE FROM cdx_nodes cdx WHERE ((cdx.node_id = ?))");

            pstmt.setString(1, nodeId);
            // If zero rows or more than one row matched the id, INVALID_NODE_ID is thrown. The
            // catch then rolls back, which undoes the version delete as well.
            if (pstmt.executeUpdate() != 1) {
                // there is an error, record it and throw exception
                log.error(new StringBuffer("Could perform delete for the specified nodeID: ")
                        .append(nodeId).toString());

                throw new CDXValidationException(CDXErrorCode.INVALID_NODE_ID);
            }
            connection.commit();
        } catch (CDXDAOException e) {
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        } catch (CDXValidationException e) {
            BaseDAO.rollback(connection);
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            BaseDAO.rollback(connection);
            log.error(new StringBuffer("Unable to perform delete for nodeID: ").append(nodeId)
                    .toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            BaseDAO.rollback(connection);
            log.error(new StringBuffer(
                    "Error happend inside NodeDAO class, delete method, for nodeID: ").append(
                    nodeId).toString(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                log
                        .error("Experience problems while closing one of the following:  resultset or prepared statements or connection ");

            }
            // Releases the connection on success and on every failure path.
            BaseDAO.closeConnection(connection);
        }
    }

    /**
     * @return a list of all public nodes
     * @throws CDXException
     */
    public static Collection getAllPublicNodes() throws CDXException {
        // Starts empty, so an empty list rather than null comes back when no public nodes exist.
        ArrayList allNodes = new ArrayList();

        NodeVO nodeVO = null;
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;

        try {
            connection = BaseDAO.getConnection();

            // Lists only rows whose node_type_id is PUBLIC.
            pstmt = connection
                    .prepareStatement("SELECT cdx.node_id FROM cdx_nodes cdx WHERE ((cdx.node_type_id='PUBLIC'))");

            result = pstmt.executeQuery();

            while (result.next()) {
                String nodeID = result.getString("node_id");

                // Loads each id fully through load, which opens its own connection while this one
                // is still held, so two connections are in use at each step. A public node without
                // version rows adds null to the list, because load returns null for it.
                nodeVO = NodeDAO.load(nodeID);

                allNodes.add(nodeVO);
            }
        } catch (CDXDAOException e) {
            // Rethrows a DAO exception from a nested load unchanged, without wrapping it again.
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            log.error("Unable to get All Public Nodes", ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            log.error("Error happend inside NodeDAO class, getAllPublicNodes method", e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try {
                if (result != null) {
                    result.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                log
                        .error("Experience problems while closing one of the following:  resultset or prepared statements or connection ");

            }
            BaseDAO.closeConnection(connection);

        }

        return allNodes;
    }

    /**
     * Get the NodeID and version ID from a URL,
     * 
     * @param url
     * @return NodeKey
     * @throws CDXException
     */
    public static NodeKey getNodeIdByUrl(String url) throws CDXException {
        NodeKey nodeKey = null;
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;

        try {
            connection = BaseDAO.getConnection();

            pstmt = connection
                    .prepareStatement("SELECT cdx.node_id, nodeversion.version_id FROM cdx_nodes cdx, cdx_node_versions "
                            + "nodeversion  WHERE ((cdx.node_id = nodeversion.node_id) AND (nodeversion.url_tx = ?))");

            pstmt.setString(1, url);

            result = pstmt.executeQuery();

            // Uses only the first matching row. If more than one version row shares this URL, the
            // query has no ORDER BY, so the database decides which row comes first.
            if (result.next()) {
                String nodeId = result.getString("node_id");
                String nodeVersion = result.getString("version_id");

                nodeKey = new NodeKey(nodeId, NodeVersion.getNodeVersionById(nodeVersion));
            } else {
                // This is thrown inside the try, so the validation catch logs and rethrows it; a
                // key is returned only when a row matched.
                throw new CDXValidationException(CDXErrorCode.NODE_NOT_FOUND);
            }
        } catch (CDXDAOException e) {
            log.error("", e);
            throw e;
        } catch (CDXValidationException e) {
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Unable find NodeID by url: ").append(url).toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            log.error(new StringBuffer(
                    "Error happend inside NodeDAO class, getNodeIdByUrl method for url:  ").append(
                    url).toString(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try {
                if (result != null) {
                    result.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                log
                        .error("Experience problems while closing one of the following:  resultset or prepared statements or connection ");

            }
            // Releases the connection after the result and statement are closed, even when no node
            // was found.
            BaseDAO.closeConnection(connection);

        }
        return nodeKey;
    }

    /**
     * Get the NodeID from a host IP
     * 
     * @param hostIP
     * @return String
     * @throws CDXException
     */
    public static String getNodeIdByHostIp(String hostIP) throws CDXException {
        String nodeId = null;
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;

        try {
            connection = BaseDAO.getConnection();

            pstmt = connection
                    .prepareStatement("SELECT cdx.node_id  FROM cdx_nodes cdx WHERE ( "
                            + "(cdx.node_host_ip_tx = ?) )");

            pstmt.setString(1, hostIP);

            result = pstmt.executeQuery();

            // Takes the first node with this host IP. When nothing matches, NODE_NOT_FOUND is
            // thrown, so an absent row never produces a null return.
            if (result.next()) {
                nodeId = result.getString("node_id");

            } else {
                throw new CDXValidationException(CDXErrorCode.NODE_NOT_FOUND);
            }

        } catch (CDXDAOException e) {
            log.error("", e);
            throw e;
        } catch (CDXValidationException e) {
            log.error("", e);
            throw e;
        } catch (SQLException ex) {
            log.error(new StringBuffer("Unable to get NodeId By HostIp: ").append(hostIP)
                    .toString(), ex);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        } catch (Exception e) {
            log.error(new StringBuffer(
                    "Error happend inside NodeDAO class, getNodeIdByHostIp method, for ip: ")
                    .append(hostIP).toString(), e);
            throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, e);
        } finally {
            try {
                if (result != null) {
                    result.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                log
                        .error("Experience problems while closing one of the following:  resultset or prepared statements or connection ");

            }
            // Releases the connection on both the found and the not-found paths.
            BaseDAO.closeConnection(connection);

        }
        return nodeId;

    }

}
