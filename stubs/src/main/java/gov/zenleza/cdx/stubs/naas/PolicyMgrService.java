package gov.zenleza.cdx.stubs.naas;

import gov.zenleza.cdx.axis.policymgr.NetworkPolicyPortType;
import gov.zenleza.cdx.axis.policymgr.enum_.ActionType;
import gov.zenleza.cdx.axis.policymgr.enum_.MethodName;
import gov.zenleza.cdx.axis.policymgr.enum_.NodeId;
import gov.zenleza.cdx.axis.policymgr.vo.PasswordType;
import gov.zenleza.cdx.axis.policymgr.vo.PolicyInfo;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.AxisFault;

/**
 * STAND-IN (test code, never in the war) for the policy manager of the sign-in service (NAAS),
 * served by NaasServer as the Axis service "NetworkPolicy". Policies (subject, method, request,
 * parameters, action) live in memory for the users of NaasService; verifyPolicy answers the
 * action of the first matching policy ("Deny" when none matches: method "Any" and an empty
 * request or parameters match everything) and records each answer as a security event.
 */
public class PolicyMgrService implements NetworkPolicyPortType {

  private static final List POLICIES = new ArrayList();

  private static final List EVENTS = new ArrayList();

  private static int nextId = 0;

  public String setPolicy(String adminAccountId, PasswordType adminPassword, String userEmail,
      MethodName methodName, String serviceRequest, String serviceRequestParms,
      ActionType authorizationAction) throws AxisFault {
    UserMgrService.checkAdmin(adminAccountId, adminPassword);
    UserMgrService.checkKnown(userEmail);
    synchronized (POLICIES) {
      PolicyInfo policy = find(userEmail, methodName.toString(), serviceRequest, serviceRequestParms);
      if (policy == null) {
        policy = event(userEmail, "CDX", methodName.toString(), serviceRequest, serviceRequestParms, null);
        policy.setPolicyId(String.valueOf(nextId++));
        POLICIES.add(policy);
      }
      policy.setAction(authorizationAction.toString());
      return policy.getPolicyId();
    }
  }

  public String deletePolicy(String adminAccountId, PasswordType adminPassword, String userEmail,
      MethodName methodName, String serviceRequest, String serviceRequestParms) throws AxisFault {
    UserMgrService.checkAdmin(adminAccountId, adminPassword);
    synchronized (POLICIES) {
      PolicyInfo policy = find(userEmail, methodName.toString(), serviceRequest, serviceRequestParms);
      if (policy == null) {
        throw UserMgrService.refuse(CDXErrorCode.SECURITY_ACCESS_DENIED);
      }
      POLICIES.remove(policy);
      return policy.getPolicyId();
    }
  }

  public PolicyInfo[] getPolicyList(String adminAccountId, PasswordType adminPassword,
      String userEmail, BigInteger rowOffset, BigInteger maxRows) throws AxisFault {
    return list(POLICIES, adminAccountId, adminPassword, userEmail, rowOffset, maxRows);
  }

  public PolicyInfo[] getAuthEvents(String adminAccountId, PasswordType adminPassword,
      String userEmail, BigInteger rowOffset, BigInteger maxRows) throws AxisFault {
    return list(EVENTS, adminAccountId, adminPassword, userEmail, rowOffset, maxRows);
  }

  public String verifyPolicy(String userEmail, NodeId node, MethodName method,
      String serviceRequest, String serviceRequestParms) {
    String action = ActionType.Deny.toString();
    synchronized (POLICIES) {
      for (Iterator it = POLICIES.iterator(); it.hasNext();) {
        PolicyInfo policy = (PolicyInfo) it.next();
        if (policy.getSubject().equals(userEmail) && applies(policy.getNode(), String.valueOf(node))
            && (MethodName.Any.toString().equals(policy.getMethod()) || applies(policy.getMethod(), String.valueOf(method)))
            && applies(policy.getRequest(), serviceRequest) && applies(policy.getParams(), serviceRequestParms)) {
          action = policy.getAction();
          break;
        }
      }
      EVENTS.add(event(userEmail, String.valueOf(node), String.valueOf(method), serviceRequest, serviceRequestParms, action));
    }
    return action;
  }

  private static PolicyInfo[] list(List from, String adminAccountId, PasswordType adminPassword,
      String userEmail, BigInteger rowOffset, BigInteger maxRows) throws AxisFault {
    UserMgrService.checkAdmin(adminAccountId, adminPassword);
    List found = new ArrayList();
    synchronized (POLICIES) {
      for (Iterator it = from.iterator(); it.hasNext();) {
        PolicyInfo policy = (PolicyInfo) it.next();
        if (UserMgrService.matches(userEmail, policy.getSubject())) {
          found.add(policy);
        }
      }
    }
    return (PolicyInfo[]) UserMgrService.page(found, rowOffset, maxRows).toArray(new PolicyInfo[0]);
  }

  /** A policy value that is empty (or null) applies to every requested value. */
  private static boolean applies(String policyValue, String requested) {
    return policyValue == null || policyValue.length() == 0 || policyValue.equals(requested);
  }

  private static PolicyInfo find(String subject, String method, String request, String params) {
    for (Iterator it = POLICIES.iterator(); it.hasNext();) {
      PolicyInfo policy = (PolicyInfo) it.next();
      if (policy.getSubject().equals(subject) && policy.getMethod().equals(method)
          && String.valueOf(policy.getRequest()).equals(String.valueOf(request))
          && String.valueOf(policy.getParams()).equals(String.valueOf(params))) {
        return policy;
      }
    }
    return null;
  }

  private static PolicyInfo event(String subject, String node, String method, String request,
      String params, String action) {
    PolicyInfo info = new PolicyInfo();
    info.setSubject(subject);
    info.setNode(node);
    info.setMethod(method);
    info.setRequest(request);
    info.setParams(params);
    info.setAction(action);
    return info;
  }
}
