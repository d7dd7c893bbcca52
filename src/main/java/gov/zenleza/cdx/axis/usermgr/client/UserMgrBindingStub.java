/*
 * Client stub for the user manager service. Each public method packs its arguments into rows of
 * part name, XML type and value, in the order the operation expects, and passes them with the
 * expected reply type and class to the inherited invoke. Four operations read back a String, and
 * getUserList reads back a SOAP array cast to UserInfo[]. registerTypeMappings supplies
 * serializers for the four custom classes these rows name.
 */
package gov.zenleza.cdx.axis.usermgr.client;

import gov.zenleza.cdx.axis.usermgr.UserMgrPortType;
import gov.zenleza.cdx.axis.usermgr.enum_.StateId;
import gov.zenleza.cdx.axis.usermgr.enum_.UserType;
import gov.zenleza.cdx.axis.usermgr.vo.PasswordType;
import gov.zenleza.cdx.axis.usermgr.vo.UserInfo;
import gov.zenleza.cdx.axis.util.BindingStub;

import java.math.BigInteger;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;

/**
 * RPC/encoded binding of the user manager port type.
 */
public class UserMgrBindingStub extends BindingStub implements UserMgrPortType {

  /**
   * Qualifies the custom type names below and goes to the base class with the endpoint.
   */
  public static final String NAMESPACE = "http://neien.org/schema/usermgr.wsdl";

  private static final QName STRING = Constants.XSD_STRING;
  private static final QName INTEGER = Constants.XSD_INTEGER;
  /**
   * Each of these names is bound to one Java class in registerTypeMappings, so a renamed type must
   * change in both places.
   */
  private static final QName PASSWORD = new QName(NAMESPACE, "PasswordType");
  private static final QName USER_TYPE = new QName(NAMESPACE, "UserType");
  private static final QName STATE_ID = new QName(NAMESPACE, "StateId");
  private static final QName USER_INFO = new QName(NAMESPACE, "UserInfo");

  public UserMgrBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
    super(endpointURL, service, NAMESPACE);
  }

  /**
   * PasswordType uses the simple factories as a SimpleType, UserType and StateId the enum
   * factories, and UserInfo the bean factories, which go through its getters and setters.
   */
  protected void registerTypeMappings(Call _call) {
    _call.registerTypeMapping(PasswordType.class, PASSWORD, SimpleSerializerFactory.class, SimpleDeserializerFactory.class, false);
    _call.registerTypeMapping(UserType.class, USER_TYPE, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(StateId.class, STATE_ID, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(UserInfo.class, USER_INFO, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
  }

  public String addUser(String adminAccountId, PasswordType adminPassword, String userEmail,
      UserType userType, PasswordType userPassword, PasswordType confirmPassword, StateId state)
      throws RemoteException {
    // Three parts share the PASSWORD type; StateId.fromValue turns any string into a StateId, so
    // state can carry any text, such as "MD".
    return (String) invoke("addUser", new Object[][] {
        {"adminAccountId", STRING, adminAccountId}, {"adminPassword", PASSWORD, adminPassword},
        {"userEmail", STRING, userEmail}, {"userType", USER_TYPE, userType},
        {"userPassword", PASSWORD, userPassword}, {"confirmPassword", PASSWORD, confirmPassword},
        {"state", STATE_ID, state}}, STRING, String.class);
  }

  public String updateUser(String adminAccountId, PasswordType adminPassword, String userEmail,
      UserType userType, PasswordType userPassword, String owner, StateId state)
      throws RemoteException {
    // Same shape as addUser, but an owner string replaces confirmPassword in the sixth position.
    return (String) invoke("updateUser", new Object[][] {
        {"adminAccountId", STRING, adminAccountId}, {"adminPassword", PASSWORD, adminPassword},
        {"userEmail", STRING, userEmail}, {"userType", USER_TYPE, userType},
        {"userPassword", PASSWORD, userPassword}, {"owner", STRING, owner},
        {"state", STATE_ID, state}}, STRING, String.class);
  }

  public String deleteUser(String adminAccountId, PasswordType adminPassword, String userEmail)
      throws RemoteException {
    // Only three parts: the admin credentials and the user's email.
    return (String) invoke("deleteUser", new Object[][] {
        {"adminAccountId", STRING, adminAccountId}, {"adminPassword", PASSWORD, adminPassword},
        {"userEmail", STRING, userEmail}}, STRING, String.class);
  }

  public UserInfo[] getUserList(String adminAccountId, PasswordType adminPassword, String userEmail,
      StateId state, BigInteger rowId, BigInteger maxRows) throws RemoteException {
    // The paging part is named rowId here, not rowOffset as in the policy stub; BigInteger values
    // such as 0 and 50 are sent as xsd:integer unchanged.
    return (UserInfo[]) invoke("getUserList", new Object[][] {
        {"adminAccountId", STRING, adminAccountId}, {"adminPassword", PASSWORD, adminPassword},
        {"userEmail", STRING, userEmail}, {"state", STATE_ID, state},
        {"rowId", INTEGER, rowId}, {"maxRows", INTEGER, maxRows}},
        Constants.SOAP_ARRAY, UserInfo[].class);
  }

  public String changePwd(String userEmail, PasswordType password, PasswordType newPassword)
      throws RemoteException {
    // Sends no admin credentials: the current and new passwords both travel as PasswordType.
    return (String) invoke("changePwd", new Object[][] {
        {"userEmail", STRING, userEmail}, {"password", PASSWORD, password},
        {"newPassword", PASSWORD, newPassword}}, STRING, String.class);
  }
}
