/*
 * Calls NAASManager.executeLogin and executeValidate against a NaasServer started in the test. A
 * login as cdx yields a token that validates back to user cdx. Wrong passwords, tokens that were
 * never issued and bad endpoints must come back as CDXException carrying a specific CDXErrorCode,
 * checked through assertCode.
 */
package gov.zenleza.cdx.logic.requestor;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.security.CredentialType;
import gov.zenleza.cdx.model.security.LoginVO;
import gov.zenleza.cdx.stubs.naas.NaasServer;

import junit.framework.TestCase;

/**
 * Against the sign-in stand-in (its users: stubs/src/main/resources/naas-users.properties).
 */
public class NAASManagerTest extends TestCase {

	private NodeVersionVO node(String url) {
		return new NodeVersionVO("primaryCAS", "127.0.0.1", "NAAS", NodeVersion.V10, url);
	}

	private LoginVO login(String password) {
		return new LoginVO("127.0.0.1", NodeVersion.V10, "cdx", CredentialType.PASSWORD, password);
	}

	/**
	 * Logs in when a LoginVO is given and otherwise validates the token, expecting a CDXException
	 * with the expected code. fail throws an AssertionFailedError, which the CDXException catch
	 * does not take, so a call that succeeds still fails the test.
	 */
	private void assertCode(CDXErrorCode expected, NodeVersionVO node, LoginVO login,
			AuthTokenVO token) {
		try {
			if (login != null) {
				NAASManager.executeLogin(node, login);
			} else {
				NAASManager.executeValidate(node, token);
			}
			fail("no error");
		} catch (CDXException ex) {
			assertEquals(expected, ex.getCDXErrorCode());
		}
	}

	public void testLoginAndValidate() throws Exception {
		NodeVersionVO naas = node(NaasServer.start(0) + "NAAS");

		AuthTokenVO token = NAASManager.executeLogin(naas, login("PASSWORD_PLACEHOLDER"));
		assertNotNull(token.getToken());

		assertEquals("cdx", NAASManager.executeValidate(naas, token).getUserId());
	}

	/**
	 * The refusals of the sign-in node come back as the CDX codes it refused with.
	 */
	public void testRefusals() throws Exception {
		NodeVersionVO naas = node(NaasServer.start(0) + "NAAS");

		assertCode(CDXErrorCode.INVALID_USER_OR_PASSWORD, naas, login("wrong"), null);
		assertCode(CDXErrorCode.SECURITY_TOKEN_INVALID, naas, null,
				new AuthTokenVO("127.0.0.1", NodeVersion.V10, "not-issued"));
	}

	public void testUnreachableEndpoint() throws Exception {
		String base = NaasServer.start(0);

		// Nothing is expected to listen on port 1 of localhost, so the connection itself fails.
		assertCode(CDXErrorCode.HTTP_CONNECTION_FAILURE, node("http://localhost:1/naas/services/NAAS"),
				login("PASSWORD_PLACEHOLDER"), null);
		// This server is reachable but has no NoSuchService path, which gives a different code
		// than an unreachable host.
		assertCode(CDXErrorCode.HTTP_URL_BIND_ERROR, node(base + "NoSuchService"),
				login("PASSWORD_PLACEHOLDER"), null);
		assertCode(CDXErrorCode.HTTP_URL_ERROR, node("no url"), login("PASSWORD_PLACEHOLDER"), null);
	}
}
