/*
 * Creates a node with a V09 and a V10 URL through NodeMgr and reads it back by ID, by version key,
 * by URL and by host. It then deletes the node in a finally block, so a failed assertion leaves no
 * row behind. Other tests read the seeded PublicNode and the configured server URL, and check that
 * lookups by an unknown URL or host throw NODE_NOT_FOUND.
 */
package gov.zenleza.cdx.infrastructure.node;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;

import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Node registry through NodeMgr against the test database (seed rows HostNode and PublicNode).
 */
public class NodeMgrTest extends TestCase {

    private static final String V09_URL = "http://localhost:8080/registry-test/V09";
    private static final String V10_URL = "http://localhost:8080/registry-test/V10";

    public NodeMgrTest(String name) {
        super(name);
    }

    public void testCreateFindAndDeleteNode() throws CDXException {
        NodeVO node = new NodeVO("RegistryTestNode", "registry-test-host", "Registry test");
        node.addNodeVersionUrl(NodeVersion.V09, V09_URL);
        node.addNodeVersionUrl(NodeVersion.V10, V10_URL);
        NodeMgr.createNode(node);
        try {
            NodeVO stored = NodeMgr.getNode("RegistryTestNode");
            assertEquals("Registry test", stored.getName());
            assertEquals(V09_URL, stored.getNodeVersionUrl(NodeVersion.V09));
            assertEquals(V09_URL, NodeMgr.getNodeByNodeKey(new NodeKey("RegistryTestNode", NodeVersion.V09)).getUrl());
            // With both versions registered, getUrlByNode is expected to answer the V10 URL.
            assertEquals(V10_URL, NodeMgr.getUrlByNode("RegistryTestNode"));
            // Lookup by URL yields a key made of the node ID and the version that URL was
            // registered under.
            assertEquals(new NodeKey("RegistryTestNode", NodeVersion.V10), NodeMgr.getNodeByUrl(V10_URL));
            assertEquals("RegistryTestNode", NodeMgr.getNodeIdByHostIP("registry-test-host"));
        } finally {
            NodeMgr.deleteNode("RegistryTestNode");
        }
        // A missing node ID makes getNode return null, whereas the URL and host lookups below
        // throw instead.
        assertNull(NodeMgr.getNode("RegistryTestNode"));
    }

    public void testPublicNodesAndCurrentServerURL() throws CDXException {
        boolean found = false;
        // Scans the whole list because other public nodes may exist; only the presence of
        // PublicNode is required.
        for (Iterator it = NodeMgr.getAllPublicNodes().iterator(); it.hasNext();) {
            found |= "PublicNode".equals(((NodeVO) it.next()).getNodeId());
        }
        assertTrue(found);
        assertEquals("http://localhost:8080/cdx/services/NetworkNodePortType_V10", NodeMgr.getCurrentServerURL());
    }

    public void testUnknownNode() {
        try {
            NodeMgr.getNodeByUrl("http://localhost:8080/no-such-node");
            fail("unknown URL found");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.NODE_NOT_FOUND, e.getCDXErrorCode());
        }
        try {
            NodeMgr.getNodeIdByHostIP("no-such-host");
            fail("unknown host found");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.NODE_NOT_FOUND, e.getCDXErrorCode());
        }
    }
}
