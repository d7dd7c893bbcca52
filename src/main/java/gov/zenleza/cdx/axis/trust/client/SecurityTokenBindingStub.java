/*
 * Client stub for the SecurityToken service that describes its two operations up front, with a
 * static block building one OperationDesc for each. Each public method passes its arguments by
 * position to a private invoke. That invoke picks the description by index, calls the inherited
 * invoke with the Call from createCall, and converts the reply to String.
 */
package gov.zenleza.cdx.axis.trust.client;

import gov.zenleza.cdx.axis.trust.types.AuthMethod;
import gov.zenleza.cdx.axis.trust.types.PasswordType;
import gov.zenleza.cdx.axis.trust.types.TokenType;
import gov.zenleza.cdx.axis.util.BindingStub;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;

/**
 * RPC/encoded client of the SecurityToken port: createSecurityToken and validate.
 */
public class SecurityTokenBindingStub extends BindingStub implements
    gov.zenleza.cdx.axis.trust.SecurityTokenPortType {

  /** Namespace of the SecurityToken operations and types. */
  public static final String NAMESPACE = "http://exchangenetwork.net/schema/SecurityToken.wsdl";

  private static final QName STRING = Constants.XSD_STRING;

  /**
   * Index 0 is createSecurityToken and 1 is validate; the public methods hard-code these indexes,
   * so a new operation needs a larger array and a matching index.
   */
  static OperationDesc[] _operations = new OperationDesc[2];

  static {
    // The three arrays are parallel: entry i of each describes the same part, eight here and three
    // for validate.
    _operations[0] = operation("createSecurityToken", new String[] {"trustee", "password", "token",
        "issuer", "authenticationMethod", "subject", "subjectData", "subjectIPAddress"},
        new QName[] {STRING, new QName(NAMESPACE, "PasswordType"), new QName(NAMESPACE, "TokenType"),
        STRING, new QName(NAMESPACE, "AuthMethod"), STRING, STRING, STRING},
        new Class[] {String.class, PasswordType.class, TokenType.class, String.class,
        AuthMethod.class, String.class, String.class, String.class});
    _operations[1] = operation("validate", new String[] {"authToken", "clientHost", "resourceURI"},
        new QName[] {STRING, STRING, STRING}, new Class[] {String.class, String.class, String.class});
  }

  /**
   * The loop runs over parts.length, so types and classes must be at least as long, or class
   * initialization fails with an index error.
   */
  private static OperationDesc operation(String name, String[] parts, QName[] types, Class[] classes) {
    OperationDesc oper = new OperationDesc();
    oper.setName(name);
    for (int i = 0; i < parts.length; i++) {
      // Each part is an input carried in the message body, not a header, under an unqualified
      // name.
      oper.addParameter(new ParameterDesc(new QName("", parts[i]), ParameterDesc.IN, types[i],
          classes[i], false, false));
    }
    // Both operations reply with one xsd:string element named return.
    oper.setReturnType(STRING);
    oper.setReturnClass(String.class);
    oper.setReturnQName(new QName("", "return"));
    oper.setStyle(Style.RPC);
    oper.setUse(Use.ENCODED);
    return oper;
  }

  public SecurityTokenBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service)
      throws org.apache.axis.AxisFault {
    super(endpointURL, service, NAMESPACE);
  }

  /**
   * Gives the password, token type and auth method classes the serializers their QNames need.
   */
  protected void registerTypeMappings(Call _call) {
    _call.registerTypeMapping(PasswordType.class, new QName(NAMESPACE, "PasswordType"),
        SimpleSerializerFactory.class, SimpleDeserializerFactory.class, false);
    _call.registerTypeMapping(TokenType.class, new QName(NAMESPACE, "TokenType"),
        EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(AuthMethod.class, new QName(NAMESPACE, "AuthMethod"),
        EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
  }

  private String invoke(int index, Object[] args) throws java.rmi.RemoteException {
    Object _resp = invoke(createCall(), _operations[index], args);
    // JavaUtils.convert coerces the deserialized reply to String before the cast.
    return (String) org.apache.axis.utils.JavaUtils.convert(_resp, String.class);
  }

  public String createSecurityToken(String trustee, PasswordType password, TokenType token,
      String issuer, AuthMethod authenticationMethod, String subject, String subjectData,
      String subjectIPAddress) throws java.rmi.RemoteException {
    // Argument order must match the part order built for index 0.
    return invoke(0, new Object[] {trustee, password, token, issuer, authenticationMethod, subject,
        subjectData, subjectIPAddress});
  }

  public String validate(String authToken, String clientHost, String resourceURI)
      throws java.rmi.RemoteException {
    return invoke(1, new Object[] {authToken, clientHost, resourceURI});
  }
}
