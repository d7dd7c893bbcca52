/*
 * Client stub for the network policy service. Each public method packs its arguments into rows of
 * part name, XML type and value, and passes them with the expected reply type and class to the
 * inherited invoke. setPolicy, deletePolicy and verifyPolicy read back a String. getPolicyList and
 * getAuthEvents share one private helper because they send the same five parts and both read back
 * a SOAP array of PolicyInfo. registerTypeMappings supplies serializers for the custom classes
 * these rows name.
 */
package gov.zenleza.cdx.axis.policymgr.client;

import gov.zenleza.cdx.axis.policymgr.NetworkPolicyPortType;
import gov.zenleza.cdx.axis.policymgr.enum_.ActionType;
import gov.zenleza.cdx.axis.policymgr.enum_.MethodName;
import gov.zenleza.cdx.axis.policymgr.enum_.NodeId;
import gov.zenleza.cdx.axis.policymgr.vo.PasswordType;
import gov.zenleza.cdx.axis.policymgr.vo.PolicyInfo;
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
 * RPC/encoded binding of the network policy port type.
 */
public class NetworkPolicyBindingStub extends BindingStub implements NetworkPolicyPortType {

  /**
   * Qualifies every custom type QName below and is handed to the base class with the endpoint.
   */
  public static final String NAMESPACE = "http://neien.org/schema/policy.wsdl";

  private static final QName STRING = Constants.XSD_STRING;
  private static final QName INTEGER = Constants.XSD_INTEGER;
  /**
   * Each of these names is paired with one Java class in registerTypeMappings, so renaming a type
   * means changing both places.
   */
  private static final QName PASSWORD = new QName(NAMESPACE, "PasswordType");
  private static final QName METHOD_NAME = new QName(NAMESPACE, "MethodName");
  private static final QName ACTION_TYPE = new QName(NAMESPACE, "ActionType");
  private static final QName NODE_ID = new QName(NAMESPACE, "NodeId");
  private static final QName POLICY_INFO = new QName(NAMESPACE, "PolicyInfo");

  public NetworkPolicyBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
    super(endpointURL, service, NAMESPACE);
  }

  /**
   * PasswordType goes through the simple factories because it implements SimpleType, the three
   * enumeration classes through the enum factories, and PolicyInfo through the bean factories,
   * which fill it via its getters and setters.
   */
  protected void registerTypeMappings(Call _call) {
    _call.registerTypeMapping(PasswordType.class, PASSWORD, SimpleSerializerFactory.class, SimpleDeserializerFactory.class, false);
    _call.registerTypeMapping(MethodName.class, METHOD_NAME, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(ActionType.class, ACTION_TYPE, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(NodeId.class, NODE_ID, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
    _call.registerTypeMapping(PolicyInfo.class, POLICY_INFO, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
  }

  public String setPolicy(String adminAccountId, PasswordType adminPassword, String userEmail,
      MethodName methodName, String serviceRequest, String serviceRequestParms,
      ActionType authorizationAction) throws RemoteException {
    // Seven parts in this order; authorizationAction can only be one of the two declared
    // ActionType constants, Permit or Deny.
    return (String) invoke("setPolicy", new Object[][] {
        {"adminAccountId", STRING, adminAccountId}, {"adminPassword", PASSWORD, adminPassword},
        {"userEmail", STRING, userEmail}, {"methodName", METHOD_NAME, methodName},
        {"serviceRequest", STRING, serviceRequest}, {"serviceRequestParms", STRING, serviceRequestParms},
        {"authorizationAction", ACTION_TYPE, authorizationAction}}, STRING, String.class);
  }

  public String deletePolicy(String adminAccountId, PasswordType adminPassword, String userEmail,
      MethodName methodName, String serviceRequest, String serviceRequestParms)
      throws RemoteException {
    // Same first six parts as setPolicy, minus authorizationAction.
    return (String) invoke("deletePolicy", new Object[][] {
        {"adminAccountId", STRING, adminAccountId}, {"adminPassword", PASSWORD, adminPassword},
        {"userEmail", STRING, userEmail}, {"methodName", METHOD_NAME, methodName},
        {"serviceRequest", STRING, serviceRequest}, {"serviceRequestParms", STRING, serviceRequestParms}},
        STRING, String.class);
  }

  public PolicyInfo[] getPolicyList(String adminAccountId, PasswordType adminPassword,
      String userEmail, BigInteger rowOffset, BigInteger maxRows) throws RemoteException {
    // Paging values travel as xsd:integer, hence BigInteger; for example rowOffset 0 and maxRows
    // 25 are sent as those two parts unchanged.
    return list("getPolicyList", adminAccountId, adminPassword, userEmail, rowOffset, maxRows);
  }

  public PolicyInfo[] getAuthEvents(String adminAccountId, PasswordType adminPassword,
      String userEmail, BigInteger rowOffset, BigInteger maxRows) throws RemoteException {
    return list("getAuthEvents", adminAccountId, adminPassword, userEmail, rowOffset, maxRows);
  }

  /**
   * Only the operation name differs between the two list calls: both send identical part names and
   * types and both expect a SOAP array cast to PolicyInfo[].
   */
  private PolicyInfo[] list(String operation, String adminAccountId, PasswordType adminPassword,
      String userEmail, BigInteger rowOffset, BigInteger maxRows) throws RemoteException {
    return (PolicyInfo[]) invoke(operation, new Object[][] {
        {"adminAccountId", STRING, adminAccountId}, {"adminPassword", PASSWORD, adminPassword},
        {"userEmail", STRING, userEmail}, {"rowOffset", INTEGER, rowOffset},
        {"maxRows", INTEGER, maxRows}}, Constants.SOAP_ARRAY, PolicyInfo[].class);
  }

  public String verifyPolicy(String userEmail, NodeId node, MethodName method,
      String serviceRequest, String serviceRequestParms) throws RemoteException {
    // The only operation here without admin credentials; node is a NodeId, of which CDX is the
    // only constant.
    return (String) invoke("verifyPolicy", new Object[][] {
        {"userEmail", STRING, userEmail}, {"node", NODE_ID, node}, {"method", METHOD_NAME, method},
        {"serviceRequest", STRING, serviceRequest}, {"serviceRequestParms", STRING, serviceRequestParms}},
        STRING, String.class);
  }
}
