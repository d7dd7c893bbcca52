package gov.zenleza.cdx.axis.v10.client;

import java.net.URL;

import org.apache.axis.AxisFault;

/**
 * Locator of the Network Node v1.0 port. Its built-in address is this node as `mvn jetty:run`
 * starts it.
 */
public class NetworkNodeLocator extends org.apache.axis.client.Service {

  private final java.lang.String NetworkNodePortType_address =
    "http://localhost:8080/cdx/services/NetworkNodePortType_V10";

  public gov.zenleza.cdx.axis.v10.NetworkNodePortType getNetworkNodePortType()
      throws javax.xml.rpc.ServiceException {
    URL endpoint;
    try {
      endpoint = new java.net.URL(NetworkNodePortType_address);
    } catch (java.net.MalformedURLException e) {
      throw new javax.xml.rpc.ServiceException(e);
    }
    return getNetworkNodePortType(endpoint);
  }

  /**
   * An AxisFault from stub creation is reported as ServiceException.
   */
  public gov.zenleza.cdx.axis.v10.NetworkNodePortType getNetworkNodePortType(java.net.URL portAddress)
      throws javax.xml.rpc.ServiceException {
    try {
      NetworkNodeBindingStub _stub = new NetworkNodeBindingStub(portAddress, this);
      _stub.setPortName("NetworkNodePortType");
      return _stub;
    } catch (AxisFault e) {
      throw new javax.xml.rpc.ServiceException(e);
    }
  }
}
