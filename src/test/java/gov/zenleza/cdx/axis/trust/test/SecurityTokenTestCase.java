/*
 * JUnit round trip against the token service. A stub pointed at the NAAS server's base URL plus
 * "NAAS" creates a csm token with password authentication. A helper then validates that token from
 * the same IP and expects the subject back. The helper is private and lacks the test prefix, so it
 * runs only when the first test calls it.
 */
package gov.zenleza.cdx.axis.trust.test;

import gov.zenleza.cdx.axis.trust.types.AuthMethod;
import gov.zenleza.cdx.axis.trust.types.TokenType;

import junit.framework.TestCase;

public class SecurityTokenTestCase extends TestCase {
  public SecurityTokenTestCase(java.lang.String name) {
    super(name);
  }

  public void test1SecurityTokenPortTypeCreateSecurityToken() throws Exception {
    gov.zenleza.cdx.axis.trust.client.SecurityTokenBindingStub binding;
    try {
      // getSecurityTokenPortType(URL) returns null rather than throwing when the stub cannot be
      // built, so a failure there reaches the assertNotNull below, not this catch.
      binding = 
        (gov.zenleza.cdx.axis.trust.client.SecurityTokenBindingStub)
          new gov.zenleza.cdx.axis.trust.client.SecurityTokenLocator().getSecurityTokenPortType(
            new java.net.URL(gov.zenleza.cdx.stubs.naas.NaasServer.start(0) + "NAAS"));
    }
    catch (javax.xml.rpc.ServiceException jre) {
      // The linked cause is printed before the failure is raised, because the assertion message
      // carries only the wrapper's text.
      if (jre.getLinkedCause() != null)
          jre.getLinkedCause().printStackTrace();
      throw new junit.framework.AssertionFailedError(
        "JAX-RPC ServiceException caught: " + jre);          
    }
    assertNotNull("binding is null", binding);

    // Time out after a minute
    binding.setTimeout(60000);

    // Test operation
    java.lang.String value = null;
    java.lang.String trustee = "nodeadmin@company.example";
    gov.zenleza.cdx.axis.trust.types.PasswordType pwd =
      new gov.zenleza.cdx.axis.trust.types.PasswordType("<admin-password>");
    java.lang.String issuer = "CDX/Web";
    java.lang.String subject = "testsubject@company.example";
    // Sent as one opaque string. The test only checks that the subject comes back on validation.
    java.lang.String subjectData = "role=operator,admin&name=Test Subject";
    java.lang.String ip = "203.0.113.32";    

    value = binding.createSecurityToken(trustee, pwd, TokenType.csm, 
                                        issuer, AuthMethod.password,
                                        subject, subjectData, ip);
    System.out.println("value = " + value);
    // The new token and the same IP are handed on, so validation is checked against the client
    // address used at creation.
    test2SecurityTokenPortTypeValidate(value, ip);
  }

  private void test2SecurityTokenPortTypeValidate(String sToken, String ip) throws Exception {
    gov.zenleza.cdx.axis.trust.client.SecurityTokenBindingStub binding;
    try {
      binding = 
      (gov.zenleza.cdx.axis.trust.client.SecurityTokenBindingStub)
        new gov.zenleza.cdx.axis.trust.client.SecurityTokenLocator().getSecurityTokenPortType(
            new java.net.URL(gov.zenleza.cdx.stubs.naas.NaasServer.start(0) + "NAAS"));
    }
    catch (javax.xml.rpc.ServiceException jre) {
      if (jre.getLinkedCause() != null)
          jre.getLinkedCause().printStackTrace();
      throw new junit.framework.AssertionFailedError(
          "JAX-RPC ServiceException caught: " + jre);          
    }
    assertNotNull("binding is null", binding);

    // Time out after a minute
    binding.setTimeout(60000);

    // Test operation
    java.lang.String value = null;
    // The resource URI is empty. The assertion expects exactly the subject given at creation.
    value = binding.validate(sToken, ip, new String());
    assertEquals("testsubject@company.example", value);
  }
  
}
