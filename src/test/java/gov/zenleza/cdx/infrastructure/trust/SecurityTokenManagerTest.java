package gov.zenleza.cdx.infrastructure.trust;

import gov.zenleza.cdx.logic.security.CdxSecurityManagerTest;
import gov.zenleza.cdx.model.user.UserInfoVO;
import gov.zenleza.cdx.stubs.naas.NaasServer;

import junit.framework.TestCase;

public class SecurityTokenManagerTest extends TestCase {

	public SecurityTokenManagerTest() {
	}
	
	public SecurityTokenManagerTest(String arg0) {
		super(arg0);
	}

	/**
	 * Calls the token service of the sign-in stand-in, at the URL of the registry row trustNAAS.
	 */
	public void test() throws Exception {
		CdxSecurityManagerTest.registerNode("trustNAAS", NaasServer.start(0) + "NAAS");
		//create user VO object
		String issuer = "CDX/Web";
		String ip = "203.0.113.32";
		UserInfoVO user = new UserInfoVO();
		user.setFirstName("Jane");
		user.setLastName("Doe");
		user.setUserId("usID");
		user.addRole("tester");
		
		String sToken = SecurityTokenManager.createSecurityToken(issuer, user, ip);
		System.out.println("sToken = " + sToken);
		
		// An empty resource URI is passed to validate.
		String val = SecurityTokenManager.validate(sToken, ip, "");
		assertEquals("usID", val);
	}

}
