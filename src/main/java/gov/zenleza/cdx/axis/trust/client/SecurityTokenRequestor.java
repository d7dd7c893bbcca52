/*
 * Wraps the security token service's two operations in plain-string methods. Each call builds a
 * fresh binding stub for the stored URL, turns the string arguments into the typed password,
 * token-type and auth-method values, and returns the service's string reply. Only the URL is kept
 * between calls.
 */
package gov.zenleza.cdx.axis.trust.client;

import gov.zenleza.cdx.axis.trust.types.AuthMethod;
import gov.zenleza.cdx.axis.trust.types.PasswordType;
import gov.zenleza.cdx.axis.trust.types.TokenType;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

public class SecurityTokenRequestor {
  
  private URL url = null;
  
  public SecurityTokenRequestor() throws MalformedURLException {
    // The locator's address string is parsed here, so a malformed default fails in this
    // constructor with MalformedURLException rather than on the first call.
    this(new URL(new SecurityTokenLocator().getSecurityTokenPortTypeAddress()));
  }

  /**
   * All calls go to this URL. The no-argument constructor gives it the locator's default address.
   */
  public SecurityTokenRequestor(URL url) {
    this.url = url;
  }

  private SecurityTokenBindingStub getStub() throws RemoteException {
    // A new locator and stub are built for every call, and the stub takes the stored URL instead
    // of the locator's default address.
    SecurityTokenLocator locator = new SecurityTokenLocator();
    return new SecurityTokenBindingStub(url, locator);
  }
  
  public String createSecurityToken(String trustee, String password,
      String tokenType, String issuer, String authMethod,
      String subject, String subjectData, String subjectIPAddress)
      throws RemoteException {
    SecurityTokenBindingStub port = getStub();
    PasswordType pwd = new PasswordType(password);
    // Both lookups run before any request is sent and are case-sensitive: "hmac" resolves, but
    // "HMAC" or null throws IllegalStateException locally.
    AuthMethod am = AuthMethod.fromString(authMethod);
    TokenType tt = TokenType.fromString(tokenType);
    return port.createSecurityToken(trustee, pwd, tt, issuer,
                                    am, subject, subjectData, subjectIPAddress);
  }
  
  public String validate(String authToken, String clientHost, String resourceURI) 
      throws RemoteException {
    SecurityTokenBindingStub port = getStub();
    return port.validate(authToken, clientHost, resourceURI);
  }
  
}
