/*
 * Runs NodeDAO.getNodeIdByHostIp against the database that BaseDAO connects to and prints the id
 * it finds.
 */
package gov.zenleza.cdx.infrastructure.node.dao;

import gov.zenleza.cdx.commons.exception.CDXException;

import junit.framework.Assert;
import junit.framework.TestCase;

public class NodeDAOTest extends TestCase {
    private NodeDAO dao;

    public NodeDAOTest() {

        super("NodeDAOTest");
    }

    public NodeDAOTest(String name) {
        super(name);
    }

    /*
     * @see TestCase#setUp()
     */
    public void setUp() {
        dao = new NodeDAO();

    }

    public void testgetNodeIdByHostIp() {
        try {
            // Any CDXException fails the test, including NODE_NOT_FOUND, so it passes only if some
            // node has exactly this host IP text.
            String nodeId = NodeDAO.getNodeIdByHostIp("not nown yet");
            System.out.println(new StringBuffer("nodeId ").append(nodeId).toString());
        } catch (CDXException e) {
            Assert.fail("DAO Exception occured");
        }

    }

}
