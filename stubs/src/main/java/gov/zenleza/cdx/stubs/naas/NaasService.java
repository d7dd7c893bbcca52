package gov.zenleza.cdx.stubs.naas;

import gov.zenleza.cdx.axis.trust.types.AuthMethod;
import gov.zenleza.cdx.axis.trust.types.PasswordType;
import gov.zenleza.cdx.axis.trust.types.TokenType;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.util.GUID;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.axis.AxisFault;

/**
 * STAND-IN (test code, never in the war) for the sign-in service (NAAS): the Node v1.0
 * Authenticate operation and the SecurityToken createSecurityToken / validate operations, served
 * by NaasServer as the Axis service "NAAS". Users live in memory, seeded from naas-users.properties
 * (user=password); issued tokens live in memory. A refusal is a fault in the node's
 * faultdetail/errorcode form.
 */
public class NaasService {

  /** user id -> password; the other stand-in services of NaasServer may share it. */
  public static final Map USERS = Collections.synchronizedMap(new HashMap());

  /** token -> {subject, client IP the token is bound to or null} */
  private static final Map TOKENS = Collections.synchronizedMap(new HashMap());

  static {
    InputStream in = NaasService.class.getResourceAsStream("/naas-users.properties");
    try {
      Properties users = new Properties();
      users.load(in);
      in.close();
      USERS.putAll(users);
    } catch (IOException ex) {
      throw new IllegalStateException("naas-users.properties: " + ex);
    }
  }

  /**
   * Node v1.0 Authenticate: a token for a known user and password ("password" method only).
   */
  public String authenticate(String userId, String credential, String authenticationMethod)
      throws AxisFault {
    if (!AuthMethod._password.equalsIgnoreCase(authenticationMethod)) {
      throw UserMgrService.refuse(CDXErrorCode.SECURITY_WRONG_AUTH_METHOD);
    }
    UserMgrService.checkUser(userId, credential);
    return issue(userId, null);
  }

  /**
   * A token for the subject, issued on the word of a known trustee and bound to the subject's IP.
   */
  public String createSecurityToken(String trustee, PasswordType password, TokenType token,
      String issuer, AuthMethod authenticationMethod, String subject, String subjectData,
      String subjectIPAddress) throws AxisFault {
    UserMgrService.checkUser(trustee, password == null ? null : password.toString());
    return issue(subject, subjectIPAddress);
  }

  /**
   * Answers the subject of a token this service issued; a token bound to an IP is valid only for
   * that client host.
   */
  public String validate(String authToken, String clientHost, String resourceURI)
      throws AxisFault {
    String[] issued = (String[]) TOKENS.get(authToken);
    if (issued == null) {
      throw UserMgrService.refuse(CDXErrorCode.SECURITY_TOKEN_INVALID);
    }
    if (issued[1] != null && !issued[1].equals(clientHost)) {
      throw UserMgrService.refuse(CDXErrorCode.SECURITY_ACCESS_DENIED);
    }
    return issued[0];
  }

  private static String issue(String subject, String clientIP) {
    String token = GUID.getGUID();
    TOKENS.put(token, new String[] {subject, clientIP});
    return token;
  }
}
