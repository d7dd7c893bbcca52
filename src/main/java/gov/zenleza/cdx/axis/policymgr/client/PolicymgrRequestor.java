/*
 * Gives callers a string-based client for the policy-manager SOAP service. Each public method
 * builds a new stub for the stored URL, wraps the admin password in a PasswordType and converts
 * method, action and node names to their enum types with fromString before forwarding.
 * getPolicyList alone checks a configuration property and can return a fixed local list instead of
 * calling the service.
 */
package gov.zenleza.cdx.axis.policymgr.client;

import gov.zenleza.cdx.axis.policymgr.enum_.ActionType;
import gov.zenleza.cdx.axis.policymgr.enum_.MethodName;
import gov.zenleza.cdx.axis.policymgr.enum_.NodeId;
import gov.zenleza.cdx.axis.policymgr.vo.PasswordType;
import gov.zenleza.cdx.axis.policymgr.vo.PolicyInfo;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import java.math.BigInteger;
import java.net.URL;
import java.rmi.RemoteException;

public class PolicymgrRequestor  {
	
	private URL url;
	/**
	 * Applied by every getStub call; static and not final, so a change here affects all instances.
	 */
	private static int	TIMEOUT = 1200000;
	
	private PolicymgrRequestor()
	{
		
	}
	
	public PolicymgrRequestor (URL url)
	{
		this.url = url;
	}
	/**
	 * No stub is cached, so each request gets its own stub and locator, and nothing is shared
	 * between calls or threads through this class.
	 */
	private NetworkPolicyBindingStub getStub()throws RemoteException{
		AuthorizationPolicyLocator locator  = new AuthorizationPolicyLocator();
		NetworkPolicyBindingStub policymgrStub = new NetworkPolicyBindingStub(url, locator);
		policymgrStub.setTimeout(TIMEOUT);
		return policymgrStub;
	}
	
	/**
	 * The method name and authorization action arrive as plain strings and go through fromString,
	 * so they must match the names those enum types accept.
	 */
	public String setPolicy(String adminAccount, String adminPwd, String userEmail, String methodName, String serviceRequest, String serviceRequestParms, String authorizationAction) throws java.rmi.RemoteException {
		NetworkPolicyBindingStub port = getStub();
		PasswordType _adminPassword = new PasswordType(adminPwd);
		return port.setPolicy(adminAccount, _adminPassword, userEmail, MethodName.fromString(methodName), serviceRequest, serviceRequestParms, ActionType.fromString(authorizationAction));
	}

	
	public String deletePolicy(String adminAccount, String adminPwd, String userEmail, String methodName, String serviceRequest, String serviceRequestParms) throws java.rmi.RemoteException {
		NetworkPolicyBindingStub port = getStub();
		PasswordType _adminPassword = new PasswordType(adminPwd);
		return port.deletePolicy(adminAccount, _adminPassword, userEmail, MethodName.fromString(methodName), serviceRequest, serviceRequestParms);
	}


    /**
     * The stub is built before the property check, so it is created even when the offline branch
     * below never uses it.
     */
    public PolicyInfo[] getPolicyList(String adminAccount, String adminPwd, String userEmail, BigInteger rowId, BigInteger maxRows) throws java.rmi.RemoteException
    {
		NetworkPolicyBindingStub port = getStub();
		PasswordType _adminPassword = new PasswordType(adminPwd);
    	PolicyInfo[] _return;

    	// Only a value of "no", in any letter case, selects the fixed list; a missing property
    	// falls back to "yes", so the service is called by default.
    	if ( (CDXPropertyManager.getProperty("TestOnly", "internet_available", "yes").toString()).compareToIgnoreCase("no") == 0)
    	{
    		// we're not online
	    	_return = new PolicyInfo[3];
	    	_return[0] = new PolicyInfo();
	    	_return[0].setAction("Deny");
	    	_return[0].setNode("CDX");
	    	_return[0].setMethod("Submit");
	    	_return[0].setParams("any");
	    	_return[0].setPolicyId(BigInteger.valueOf(0).toString());
	    	_return[0].setRequest("any");
	    	_return[0].setSubject(userEmail);
	    	_return[1] = new PolicyInfo();
	    	_return[1].setAction("Permit");
	    	_return[1].setNode("CDX");
	    	_return[1].setMethod("Download");
	    	_return[1].setParams("any");
	    	_return[1].setPolicyId(BigInteger.valueOf(1).toString());
	    	_return[1].setRequest("any");
	    	_return[1].setSubject(userEmail);
	    	_return[2] = new PolicyInfo();
	    	_return[2].setAction("Permit");
	    	_return[2].setNode("CDX");
	    	_return[2].setMethod("GetServices");
	    	_return[2].setParams("any");
	    	_return[2].setPolicyId(BigInteger.valueOf(2).toString());
	    	_return[2].setRequest("any");
	    	_return[2].setSubject(userEmail);
    	}
    	else 
    	{
    		// we are online - try to get the real info
    		_return = port.getPolicyList(adminAccount, _adminPassword, userEmail, rowId, maxRows);
    	}
		return _return;
		
    }
    
	/**
	 * Forwards to getAuthEvents on the stub; the events come back typed as PolicyInfo entries.
	 */
	public PolicyInfo[] getListOfSecurityEvents(String adminAccount, String adminPwd, String userEmail, BigInteger rowId, BigInteger maxRows) throws java.rmi.RemoteException {
		NetworkPolicyBindingStub port = getStub();
		PasswordType _adminPassword = new PasswordType(adminPwd);
		return port.getAuthEvents(adminAccount, _adminPassword, userEmail, rowId, maxRows);
	}


	/**
	 * Unlike the other calls, this one sends no admin account or password; the node string goes
	 * through NodeId.fromString along with the method name.
	 */
	public String verifyPolicy(String userEmail, String node, String methodName, String serviceRequest, String serviceRequestParms) throws java.rmi.RemoteException {
		NetworkPolicyBindingStub port = getStub();
		return port.verifyPolicy(userEmail,NodeId.fromString(node), MethodName.fromString(methodName), serviceRequest, serviceRequestParms);
	}

}
