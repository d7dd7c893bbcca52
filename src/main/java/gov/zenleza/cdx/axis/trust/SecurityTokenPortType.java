package gov.zenleza.cdx.axis.trust;

import gov.zenleza.cdx.axis.trust.types.AuthMethod;
import gov.zenleza.cdx.axis.trust.types.PasswordType;
import gov.zenleza.cdx.axis.trust.types.TokenType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * SecurityToken allows a trusted authority to issue different security token types for both
 * authorization and authentication purposes. It also provides a mechanism to validate these tokens.
 */
public interface SecurityTokenPortType extends Remote {
  
  /**
   * Returns the issued token as a string. Token type and authentication method are restricted to
   * the TokenType and AuthMethod constants.
   */
  public String createSecurityToken(String trustee, PasswordType password,
      TokenType token, String issuer, AuthMethod authenticationMethod,
      String subject, String subjectData, String subjectIPAddress) throws RemoteException;
  
  /**
   * Takes a token string produced by createSecurityToken. The outcome comes back as a string
   * rather than a boolean.
   */
  public String validate(String authToken, String clientHost, String resourceURI) throws RemoteException;
}
