package gov.zenleza.cdx.axis.trust.client;

import java.net.URL;

import org.apache.axis.AxisFault;

/**
 * SecurityToken allows a trusted authority to issue different security token types for both
 * authorization and authentication purposes. It also provides a mechanism to validate these tokens.
 */
public class SecurityTokenLocator extends org.apache.axis.client.Service implements
    gov.zenleza.cdx.axis.trust.SecurityToken {

  // Use to get a proxy class for SecurityTokenPortType
  private final java.lang.String SecurityTokenPortType_address =
    "https://naasdev.node.example/xml/SecurityToken.wsdl";

  public java.lang.String getSecurityTokenPortTypeAddress() {
    return SecurityTokenPortType_address;
  }

  // The WSDD service name defaults to the port name.
  private java.lang.String SecurityTokenPortTypeWSDDServiceName =
    "SecurityTokenPortType";

  public java.lang.String getSecurityTokenPortTypeWSDDServiceName() {
    return SecurityTokenPortTypeWSDDServiceName;
  }

  public void setSecurityTokenPortTypeWSDDServiceName(
      java.lang.String name) {
    SecurityTokenPortTypeWSDDServiceName = name;
  }

  /**
   * A malformed built-in address is reported as ServiceException. An AxisFault from stub creation
   * still yields null, not an exception.
   */
  public gov.zenleza.cdx.axis.trust.SecurityTokenPortType getSecurityTokenPortType()
      throws javax.xml.rpc.ServiceException {
    URL endpoint;
    try {
      endpoint = new java.net.URL(SecurityTokenPortType_address); 
    } catch (java.net.MalformedURLException e) {
      throw new javax.xml.rpc.ServiceException(e);
    }
    return getSecurityTokenPortType(endpoint);
  }

  /**
   * Beware, the return value may be null if the stub cannot be created!
   * 
   * @param portAddress to port to use
   * @return gov.zenleza.cdx.axis.trust.SecurityTokenPortType
   */
  public gov.zenleza.cdx.axis.trust.SecurityTokenPortType getSecurityTokenPortType(java.net.URL portAddress)
      throws javax.xml.rpc.ServiceException {
    try { 
      // The locator is passed to the stub so that calls go through this service's configuration.
      SecurityTokenBindingStub _stub =
        new SecurityTokenBindingStub(portAddress, this);
      // The port name comes from the WSDD service name, so setSecurityTokenPortTypeWSDDServiceName
      // must be called before this to take effect.
      _stub.setPortName(getSecurityTokenPortTypeWSDDServiceName());
      return _stub;
    } catch (AxisFault e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * For the given interface, get the stub implementation. 
   * If this service has no port for the given interface,
   * then ServiceException is thrown.
   * 
   * @param serviceEndpointInterface the interface to match
   * @return Remote
   */
  public java.rmi.Remote getPort(@SuppressWarnings("rawtypes") Class serviceEndpointInterface)
      throws javax.xml.rpc.ServiceException {
    // Any Throwable, including a malformed URL or a failed stub, is wrapped as ServiceException,
    // so this overload never returns null.
    try {
      // Matches the port type itself and any subinterface of it. Other interfaces fall through to
      // the "no stub" exception.
      if (gov.zenleza.cdx.axis.trust.SecurityTokenPortType.class
          .isAssignableFrom(serviceEndpointInterface)) {
        SecurityTokenBindingStub _stub =
          new SecurityTokenBindingStub(
            new java.net.URL(SecurityTokenPortType_address), this);
        _stub.setPortName(getSecurityTokenPortTypeWSDDServiceName());
        return _stub;
      }
    } catch (java.lang.Throwable t) {
      throw new javax.xml.rpc.ServiceException(t);
    }
    throw new javax.xml.rpc.ServiceException(
        "There is no stub implementation for the interface:  "
            + (serviceEndpointInterface == null ? "null"
                : serviceEndpointInterface.getName()));
  }

  /**
   * For the given interface, get the stub implementation.
   * If this service has no port for the given interface,
   * then ServiceException is thrown.
   */
  public java.rmi.Remote getPort(
      javax.xml.namespace.QName portName,
      @SuppressWarnings("rawtypes") Class serviceEndpointInterface) 
      throws javax.xml.rpc.ServiceException {
    // With no port name, the stub is chosen by interface alone.
    if (portName == null) {
      return getPort(serviceEndpointInterface);
    }
    String inputPortName = portName.getLocalPart();
    // Only the local part is compared, so any namespace matches. For this name the interface
    // argument is ignored and the built-in address is used.
    if ("SecurityTokenPortType".equals(inputPortName)) {
      return getSecurityTokenPortType();
    } else {
      // For any other port name, a stub found by interface is renamed to the full QName that was
      // passed in.
      java.rmi.Remote _stub = getPort(serviceEndpointInterface);
      ((org.apache.axis.client.Stub) _stub).setPortName(portName);
      return _stub;
    }
  }

  public javax.xml.namespace.QName getServiceName() {
    return new javax.xml.namespace.QName(
      "http://exchangenetwork.net/schema/SecurityToken.wsdl",
      "SecurityToken");
  }

  private java.util.HashSet ports = null;

  /**
   * The set is built on the first call and reused afterwards. It always holds the single port
   * name.
   */
  public java.util.Iterator getPorts() {
    if (ports == null) {
      ports = new java.util.HashSet();
      ports.add(new javax.xml.namespace.QName("SecurityTokenPortType"));
    }
    return ports.iterator();
  }

}
