/*
 * Remote operations of the policy service: setting, deleting and listing policies, listing
 * authorization events, and verifying a request. All but verifyPolicy take an admin account and
 * PasswordType; policies are keyed by user email, method name, service request and parameters.
 */
package gov.zenleza.cdx.axis.policymgr;

import gov.zenleza.cdx.axis.policymgr.enum_.ActionType;
import gov.zenleza.cdx.axis.policymgr.enum_.MethodName;
import gov.zenleza.cdx.axis.policymgr.enum_.NodeId;
import gov.zenleza.cdx.axis.policymgr.vo.PasswordType;
import gov.zenleza.cdx.axis.policymgr.vo.PolicyInfo;

import java.math.BigInteger;

public interface NetworkPolicyPortType extends java.rmi.Remote {
    public String setPolicy(String adminAccountId, PasswordType adminPassword, String userEmail, MethodName methodName, String serviceRequest, String serviceRequestParms, ActionType authorizationAction) throws java.rmi.RemoteException;
    public String deletePolicy(String adminAccountId, PasswordType adminPassword, String userEmail, MethodName methodName, String serviceRequest, String serviceRequestParms) throws java.rmi.RemoteException;
    /**
     * Both list calls take a BigInteger rowOffset and maxRows and return a PolicyInfo array,
     * getAuthEvents included.
     */
    public PolicyInfo[] getPolicyList(String adminAccountId, PasswordType adminPassword, String userEmail, BigInteger rowOffset, BigInteger maxRows) throws java.rmi.RemoteException;
    public PolicyInfo[] getAuthEvents(String adminAccountId, PasswordType adminPassword, String userEmail, BigInteger rowOffset, BigInteger maxRows) throws java.rmi.RemoteException;
    public String verifyPolicy(String userEmail, NodeId node, MethodName method, String serviceRequest, String serviceRequestParms) throws java.rmi.RemoteException;
}
