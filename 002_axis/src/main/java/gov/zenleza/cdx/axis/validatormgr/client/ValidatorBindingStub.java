package gov.zenleza.cdx.axis.validatormgr.client;

import gov.zenleza.cdx.axis.validatormgr.DocumentFormat;
import gov.zenleza.cdx.axis.validatormgr.DocumentType;
import gov.zenleza.cdx.axis.validatormgr.PasswordType;
import gov.zenleza.cdx.axis.validatormgr.SchematronType;
import gov.zenleza.cdx.axis.validatormgr.ValidatorPortType;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;

/**
 * RPC/encoded binding of the validator port type. The document (a DataHandler, see DIMEManager)
 * travels as a DIME attachment.
 */
public class ValidatorBindingStub extends org.apache.axis.client.Stub implements ValidatorPortType {

  public static final String NAMESPACE = "http://exchangenetwork.net/schema/validator.wsdl";

  private static final QName PASSWORD = new QName(NAMESPACE, "PasswordType");
  private static final QName DOCUMENT_TYPE = new QName(NAMESPACE, "DocumentType");
  private static final QName SCHEMATRON_TYPE = new QName(NAMESPACE, "SchematronType");
  private static final QName DOCUMENT_FORMAT = new QName(NAMESPACE, "DocumentFormat");

  public ValidatorBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
    super.service = (service == null) ? new org.apache.axis.client.Service() : service;
    super.cachedEndpoint = endpointURL;
  }

  /**
   * The three operations differ only in their name and in the type of the schema argument.
   */
  private String invoke(String operation, String schemaName, QName schemaQName, Object[] args)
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
    _call.setProperty(Call.ATTACHMENT_ENCAPSULATION_FORMAT, Call.ATTACHMENT_ENCAPSULATION_FORMAT_DIME);
    _call.registerTypeMapping(PasswordType.class, PASSWORD, SimpleSerializerFactory.class, SimpleDeserializerFactory.class, false);
    _call.registerTypeMapping(DocumentType.class, DOCUMENT_TYPE, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(SchematronType.class, SCHEMATRON_TYPE, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(DocumentFormat.class, DOCUMENT_FORMAT, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.setOperationName(new QName(NAMESPACE, operation));
    _call.addParameter("token", Constants.XSD_STRING, ParameterMode.IN);
    _call.addParameter("securityType", PASSWORD, ParameterMode.IN);
    _call.addParameter(schemaName, schemaQName, ParameterMode.IN);
    _call.addParameter("document", Constants.MIME_DATA_HANDLER, ParameterMode.IN);
    _call.addParameter("documentFormat", DOCUMENT_FORMAT, ParameterMode.IN);
    _call.addParameter("validationDocumentFileNameOption", Constants.XSD_STRING, ParameterMode.IN);
    _call.setReturnType(Constants.XSD_STRING, String.class);
    setRequestHeaders(_call);
    setAttachments(_call);
    Object _resp = _call.invoke(args);
    extractAttachments(_call);
    return (String) _resp;
  }

  public String schemaValidate(String token, PasswordType securityType, DocumentType documentType,
      Object document, DocumentFormat documentFormat, String validationDocumentFileNameOption)
      throws RemoteException {
    return invoke("schemaValidate", "documentType", DOCUMENT_TYPE, new Object[] {token, securityType,
        documentType, document, documentFormat, validationDocumentFileNameOption});
  }

  public String schematronValidate(String token, PasswordType securityType,
      SchematronType schematronType, Object document, DocumentFormat documentFormat,
      String validationDocumentFileNameOption) throws RemoteException {
    return invoke("schematronValidate", "schematronType", SCHEMATRON_TYPE, new Object[] {token,
        securityType, schematronType, document, documentFormat, validationDocumentFileNameOption});
  }

  public String validateDocument(String token, PasswordType securityType, DocumentType documentType,
      Object document, DocumentFormat documentFormat, String validationDocumentFileNameOption)
      throws RemoteException {
    return invoke("validateDocument", "documentType", DOCUMENT_TYPE, new Object[] {token,
        securityType, documentType, document, documentFormat, validationDocumentFileNameOption});
  }
}
