package gov.zenleza.cdx.infrastructure.trust;

import gov.zenleza.cdx.model.user.UserInfoVO;

import junit.framework.TestCase;

public class SecurityTokenManagerTest extends TestCase {

	public SecurityTokenManagerTest() {
	}
	
	public SecurityTokenManagerTest(String arg0) {
		super(arg0);
	}

	/**
	 * Calls the live token service and asserts nothing; it fails only when a call throws.
	 */
	public void test() throws Exception {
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
		System.out.println("val = " + val);
	}

}
