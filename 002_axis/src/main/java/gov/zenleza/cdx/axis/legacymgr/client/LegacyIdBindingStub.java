package gov.zenleza.cdx.axis.legacymgr.client;

import gov.zenleza.cdx.axis.legacymgr.LegacyIdPortType;
import gov.zenleza.cdx.axis.legacymgr.vo.PasswordType;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;

/**
 * RPC/encoded binding of the legacyId port type.
 */
public class LegacyIdBindingStub extends org.apache.axis.client.Stub implements LegacyIdPortType {

  public static final String NAMESPACE = "http://neien.org/schema/legacyId.wsdl";

  private static final QName PASSWORD = new QName(NAMESPACE, "PasswordType");

  public LegacyIdBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
    super.service = (service == null) ? new org.apache.axis.client.Service() : service;
    super.cachedEndpoint = endpointURL;
  }

  public String getLegacyId(String adminAccountId, PasswordType adminPassword, String emailAddress)
      throws RemoteException {
    if (super.cachedEndpoint == null) {
      throw new NoEndPointException();
    }
    Call _call;
    try {
      _call = super._createCall();
    } catch (javax.xml.rpc.ServiceException e) {
      throw new AxisFault("Failure trying to get the Call object", e);
    }
    _call.setTargetEndpointAddress(super.cachedEndpoint);
    if (super.cachedTimeout != null) {
      _call.setTimeout(super.cachedTimeout);
    }
    if (super.cachedPortName != null) {
      _call.setPortName(super.cachedPortName);
    }
    _call.setEncodingStyle(Constants.URI_SOAP11_ENC);
    _call.registerTypeMapping(PasswordType.class, PASSWORD, SimpleSerializerFactory.class, SimpleDeserializerFactory.class, false);
    _call.setOperationName(new QName(NAMESPACE, "getLegacyId"));
    _call.addParameter("adminAccountId", Constants.XSD_STRING, ParameterMode.IN);
    _call.addParameter("adminPassword", PASSWORD, ParameterMode.IN);
    _call.addParameter("emailAddress", Constants.XSD_STRING, ParameterMode.IN);
    _call.setReturnType(Constants.XSD_STRING, String.class);
    setRequestHeaders(_call);
    setAttachments(_call);
    Object _resp = _call.invoke(new Object[] {adminAccountId, adminPassword, emailAddress});
    extractAttachments(_call);
    return (String) _resp;
  }
}
