package gov.zenleza.cdx.axis.util;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.description.OperationDesc;

/**
 * What the RPC/encoded client bindings share: each operation goes on a new Call with the stub's
 * endpoint, timeout and port name, SOAP encoding, and the mappings of the service's own types,
 * which each binding registers in {@link #registerTypeMappings(Call)}.
 */
public abstract class BindingStub extends org.apache.axis.client.Stub {

  private final String namespace;

  /**
   * @param namespace the namespace of the binding's operations
   */
  protected BindingStub(URL endpointURL, javax.xml.rpc.Service service, String namespace) {
    super.service = (service == null) ? new org.apache.axis.client.Service() : service;
    super.cachedEndpoint = endpointURL;
    this.namespace = namespace;
  }

  /**
   * Registers the service's own types on a new Call, with any call property the binding needs
   * (such as DIME for attachments).
   */
  protected abstract void registerTypeMappings(Call _call);

  protected Call createCall() throws RemoteException {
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
    registerTypeMappings(_call);
    return _call;
  }

  /**
   * Invokes an operation described by its parameters alone: each parameter is a {name, xml type,
   * value} triple, all IN. The stub's request headers and attachments go with the call; the
   * response's attachments come back to the stub.
   */
  protected Object invoke(String operation, Object[][] params, QName returnType, Class returnClass)
      throws RemoteException {
    Call _call = createCall();
    _call.setOperationName(new QName(namespace, operation));
    Object[] args = new Object[params.length];
    for (int i = 0; i < params.length; i++) {
      _call.addParameter((String) params[i][0], (QName) params[i][1], ParameterMode.IN);
      args[i] = params[i][2];
    }
    _call.setReturnType(returnType, returnClass);
    setRequestHeaders(_call);
    setAttachments(_call);
    Object _resp = _call.invoke(args);
    extractAttachments(_call);
    return _resp;
  }

  /**
   * Invokes an operation of the binding's OperationDesc table on the given Call (whose output
   * parameters the caller may read afterwards), with an empty SOAPAction.
   */
  protected Object invoke(Call _call, OperationDesc operation, Object[] args)
      throws RemoteException {
    _call.setOperation(operation);
    _call.setUseSOAPAction(true);
    _call.setSOAPActionURI("");
    _call.setOperationName(new QName(namespace, operation.getName()));
    Object _resp = _call.invoke(args);
    if (_resp instanceof RemoteException) {
      throw (RemoteException) _resp;
    }
    return _resp;
  }
}
