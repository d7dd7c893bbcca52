package gov.zenleza.cdx.axis.trust;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * SecurityToken allows a trusted authority to issue different security token types for both
 * authorization and authentication purposes. It also provides a mechanism to validate these tokens.
 */
public interface SecurityToken extends Service {

  /**
   * Address that the no-argument getSecurityTokenPortType connects to.
   */
  public String getSecurityTokenPortTypeAddress();

  /**
   * Builds a port bound to getSecurityTokenPortTypeAddress().
   */
  public SecurityTokenPortType getSecurityTokenPortType() throws ServiceException;

  public SecurityTokenPortType getSecurityTokenPortType(URL portAddress)
      throws ServiceException;
}
