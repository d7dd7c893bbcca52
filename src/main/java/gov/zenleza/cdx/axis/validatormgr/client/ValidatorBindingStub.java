/*
 * Client stub that calls the validator service's three operations through Apache Axis. Each public
 * operation passes its operation name and one schema triple to the private validate method. That
 * method builds the full parameter table and hands it to the inherited invoke, with xsd:string as
 * the result type. registerTypeMappings sets DIME packaging for attachments on a Call and binds
 * the four custom classes to their XML type names in the service namespace.
 */
package gov.zenleza.cdx.axis.validatormgr.client;

import gov.zenleza.cdx.axis.util.BindingStub;
import gov.zenleza.cdx.axis.validatormgr.DocumentFormat;
import gov.zenleza.cdx.axis.validatormgr.DocumentType;
import gov.zenleza.cdx.axis.validatormgr.PasswordType;
import gov.zenleza.cdx.axis.validatormgr.SchematronType;
import gov.zenleza.cdx.axis.validatormgr.ValidatorPortType;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;

/**
 * RPC/encoded binding of the validator port type. The document (a DataHandler, see DIMEManager)
 * travels as a DIME attachment.
 */
public class ValidatorBindingStub extends BindingStub implements ValidatorPortType {

  /**
   * Passed to the superclass constructor, and used as the namespace of the four custom type names
   * below.
   */
  public static final String NAMESPACE = "http://exchangenetwork.net/schema/validator.wsdl";

  private static final QName STRING = Constants.XSD_STRING;
  private static final QName PASSWORD = new QName(NAMESPACE, "PasswordType");
  private static final QName DOCUMENT_TYPE = new QName(NAMESPACE, "DocumentType");
  private static final QName SCHEMATRON_TYPE = new QName(NAMESPACE, "SchematronType");
  private static final QName DOCUMENT_FORMAT = new QName(NAMESPACE, "DocumentFormat");

  public ValidatorBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
    super(endpointURL, service, NAMESPACE);
  }

  /**
   * PasswordType uses the simple serializer factories, and the three enumerations use the enum
   * factories. The final false argument leaves any registration that already exists for a class in
   * place rather than replacing it.
   */
  protected void registerTypeMappings(Call _call) {
    _call.setProperty(Call.ATTACHMENT_ENCAPSULATION_FORMAT, Call.ATTACHMENT_ENCAPSULATION_FORMAT_DIME);
    _call.registerTypeMapping(PasswordType.class, PASSWORD, SimpleSerializerFactory.class, SimpleDeserializerFactory.class, false);
    _call.registerTypeMapping(DocumentType.class, DOCUMENT_TYPE, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(SchematronType.class, SCHEMATRON_TYPE, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(DocumentFormat.class, DOCUMENT_FORMAT, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
  }

  /**
   * The three operations differ only in their name and in the schema argument, a {name, xml type,
   * value} triple.
   */
  private String validate(String operation, String token, PasswordType securityType,
      Object[] schema, Object document, DocumentFormat documentFormat,
      String validationDocumentFileNameOption) throws RemoteException {
    // The schema array must be exactly one {name, QName, value} row, and it always sits third,
    // between securityType and document. The cast to String matches the String.class return type
    // given as the last argument.
    return (String) invoke(operation, new Object[][] {
        {"token", STRING, token}, {"securityType", PASSWORD, securityType}, schema,
        {"document", Constants.MIME_DATA_HANDLER, document},
        {"documentFormat", DOCUMENT_FORMAT, documentFormat},
        {"validationDocumentFileNameOption", STRING, validationDocumentFileNameOption}},
        STRING, String.class);
  }

  /**
   * For example, schemaValidate(t, pw, DocumentType.FRS_v2_3, dh, fmt, null) sends token,
   * securityType, documentType=FRS_v2_3, document, documentFormat and a null
   * validationDocumentFileNameOption.
   */
  public String schemaValidate(String token, PasswordType securityType, DocumentType documentType,
      Object document, DocumentFormat documentFormat, String validationDocumentFileNameOption)
      throws RemoteException {
    return validate("schemaValidate", token, securityType,
        new Object[] {"documentType", DOCUMENT_TYPE, documentType}, document, documentFormat,
        validationDocumentFileNameOption);
  }

  public String schematronValidate(String token, PasswordType securityType,
      SchematronType schematronType, Object document, DocumentFormat documentFormat,
      String validationDocumentFileNameOption) throws RemoteException {
    // Same rows as the other two operations except the third, schematronType, which is typed by
    // SCHEMATRON_TYPE.
    return validate("schematronValidate", token, securityType,
        new Object[] {"schematronType", SCHEMATRON_TYPE, schematronType}, document, documentFormat,
        validationDocumentFileNameOption);
  }

  public String validateDocument(String token, PasswordType securityType, DocumentType documentType,
      Object document, DocumentFormat documentFormat, String validationDocumentFileNameOption)
      throws RemoteException {
    // Builds the same arguments as schemaValidate; only the operation name sent differs.
    return validate("validateDocument", token, securityType,
        new Object[] {"documentType", DOCUMENT_TYPE, documentType}, document, documentFormat,
        validationDocumentFileNameOption);
  }
}
