package gov.zenleza.cdx.axis.policymgr.client;

import gov.zenleza.cdx.axis.policymgr.AuthorizationPolicy;
import gov.zenleza.cdx.axis.policymgr.NetworkPolicyPortType;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

/**
 * Policy manager service; each port request builds a new stub.
 */
public class AuthorizationPolicyLocator extends Service implements AuthorizationPolicy {

  // Use to get a proxy class for NetworkPolicyPortType
  private final String NetworkPolicyPortType_address = "http://naas.node.example/xml/policy.wsdl";

  public String getNetworkPolicyPortTypeAddress() {
    return NetworkPolicyPortType_address;
  }

  public NetworkPolicyPortType getNetworkPolicyPortType() throws ServiceException {
    try {
      return getNetworkPolicyPortType(new URL(NetworkPolicyPortType_address));
    } catch (MalformedURLException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Returns null if the stub cannot be created.
   */
  public NetworkPolicyPortType getNetworkPolicyPortType(URL portAddress) throws ServiceException {
    try {
      return new NetworkPolicyBindingStub(portAddress, this);
    } catch (AxisFault e) {
      return null;
    }
  }
}
