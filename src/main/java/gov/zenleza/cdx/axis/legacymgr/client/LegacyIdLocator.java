package gov.zenleza.cdx.axis.legacymgr.client;

import gov.zenleza.cdx.axis.legacymgr.LegacyId;
import gov.zenleza.cdx.axis.legacymgr.LegacyIdPortType;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

/**
 * Fixed endpoint address; each port request builds a new stub rather than reusing one.
 */
public class LegacyIdLocator extends Service implements LegacyId {

 // Use to get a proxy class for legacyIdPortType
 private final String legacyIdPortType_address = "https://auth-node.example/xml/legacyId.wsdl";

 // The WSDD service name defaults to the port name.
 private String legacyIdPortTypeWSDDServiceName = "legacyIdPortType";

 private HashSet ports = null;

 public String getlegacyIdPortTypeAddress() {
     return legacyIdPortType_address;
 }

 public String getlegacyIdPortTypeWSDDServiceName() {
     return legacyIdPortTypeWSDDServiceName;
 }

 public void setlegacyIdPortTypeWSDDServiceName(String name) {
     legacyIdPortTypeWSDDServiceName = name;
 }

 public LegacyIdPortType getlegacyIdPortType() throws ServiceException {

     URL endpoint;
     try {
         // A malformed fixed address is rethrown as ServiceException, never returned as null.
         endpoint = new URL(legacyIdPortType_address);
     }
     catch (MalformedURLException e) {
         throw new ServiceException(e);
     }
     return getlegacyIdPortType(endpoint);
 }

 public LegacyIdPortType getlegacyIdPortType(URL portAddress) throws ServiceException {
     try {
    	 
          // An AxisFault while building the stub is rethrown as ServiceException.
          LegacyIdBindingStub _stub = new LegacyIdBindingStub(portAddress, this);
         // The port name follows the WSDD service name, which the setter above can change per
         // locator.
         _stub.setPortName(getlegacyIdPortTypeWSDDServiceName());
         return _stub;
     }
     catch (AxisFault e) {
         throw new ServiceException(e);
     }
 }

 /** For the given interface, get the stub implementation.
  * If this service has no port for the given interface,
  * then ServiceException is thrown.
  */
 public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
     try {
         // Only LegacyIdPortType or a subtype matches. A null interface throws inside the try and
         // is wrapped below.
         if (LegacyIdPortType.class.isAssignableFrom(serviceEndpointInterface)) {
             LegacyIdBindingStub _stub = new LegacyIdBindingStub(new URL(legacyIdPortType_address), this);
             _stub.setPortName(getlegacyIdPortTypeWSDDServiceName());
             return _stub;
         }
     }
     catch (Throwable t) {
         // Any failure here, such as a bad address or a null interface, surfaces as
         // ServiceException.
         throw new ServiceException(t);
     }
     throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
 }

 /** For the given interface, get the stub implementation.
  * If this service has no port for the given interface,
  * then ServiceException is thrown.
  */
 public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
     // Without a port name, the stub is chosen by interface alone.
     if (portName == null) {
         return getPort(serviceEndpointInterface);
     }
     String inputPortName = portName.getLocalPart();
     // Only the local part is compared, so any namespace on the requested name is ignored.
     if ("legacyIdPortType".equals(inputPortName)) {
         return getlegacyIdPortType();
     }
     else  {
         // Other names still get the interface's stub, renamed to the requested QName. The cast
         // relies on getPort returning an Axis Stub.
         Remote _stub = getPort(serviceEndpointInterface);
         ((Stub) _stub).setPortName(portName);
         return _stub;
     }
 }

 public QName getServiceName() {
     return new QName("http://neien.org/schema/legacyId.wsdl", "legacyId");
 }

 public Iterator getPorts() {
     // The set is built lazily on first call and holds the single known port.
     if (ports == null) {
         ports = new HashSet();
         ports.add(new QName("legacyIdPortType"));
     }
     return ports.iterator();
 }
}
