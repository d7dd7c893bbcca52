package gov.zenleza.cdx.logic.security;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.stubs.naas.NaasServer;

import junit.framework.TestCase;

public class CdxSecurityManagerTest extends TestCase {

	/**
	 * Points the node registry row nodeId (version V10) at url.
	 */
	public static void registerNode(String nodeId, String url) throws CDXException {
		try {
			NodeMgr.deleteNode(nodeId);
		} catch (CDXException absent) {
			// not registered yet
		}
		NodeVO node = new NodeVO(nodeId, "127.0.0.1", nodeId);
		node.addNodeVersionUrl(NodeVersion.V10, url);
		NodeMgr.createNode(node);
	}

	/**
	 * The primary sign-in node cannot be reached: the node logs in, and its token is validated,
	 * at the backup.
	 */
	public void testBackupWhenPrimaryUnreachable() throws Exception {
		registerNode("primaryCAS", "http://localhost:1/naas/services/NAAS");
		registerNode("backupCAS", NaasServer.start(0) + "NAAS");

		AuthTokenVO token = CdxSecurityManager.selfLogin();
		assertEquals(CdxSecurityManager.getId(), token.getUserId());

		assertEquals(CdxSecurityManager.getId(),
				CdxSecurityManager.validateAuthToken(token).getUserId());
	}
}
