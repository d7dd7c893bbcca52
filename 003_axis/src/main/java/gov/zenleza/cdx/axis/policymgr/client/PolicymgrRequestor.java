/*
 * Forwards policy administration calls to a remote authorization-policy SOAP service at the URL
 * given at construction. Each public method builds its own stub, wraps any admin password in
 * PasswordType, turns method, node and action strings into enum values with fromString, and
 * returns the port's reply. Only getPolicyList has a local path that answers from fixed data
 * instead of calling the port.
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

public class PolicymgrRequestor {
    private URL url;

    @SuppressWarnings("unused")
    private PolicymgrRequestor() {
        // Not used
    }

    
    /**
     * Create a new instance of this object with the specified URL.
     * 
     * @param url the URL for the policy manager.
     */
    public PolicymgrRequestor(URL url) {
        this.url = url;
    }

    /**
     * A new locator and stub are created on each call, so no stub is cached or shared between
     * requests.
     */
    private NetworkPolicyBindingStub getStub() throws RemoteException {
        AuthorizationPolicyLocator locator = new AuthorizationPolicyLocator();
        return new NetworkPolicyBindingStub(url, locator);
    }
    
    /**
     * methodName and authorizationAction are converted with the enum types' fromString before the
     * stub is called, and the service's string reply is returned unchanged.
     */
    public String setPolicy(String adminAccount,
            String adminPwd, String userEmail, String methodName, String serviceRequest, String serviceRequestParms, 
            String authorizationAction) throws RemoteException {    	
    	
    	NetworkPolicyBindingStub port = getStub();    	
        PasswordType adminPassword = new PasswordType(adminPwd);
        
        return port.setPolicy(adminAccount, adminPassword, userEmail, 
        		MethodName.fromString(methodName), serviceRequest, serviceRequestParms, 
        			ActionType.fromString(authorizationAction));
    }
    
    /**
     * Like setPolicy minus the action: the policy is named by user, method, request and
     * parameters.
     */
    public String deletePolicy(String adminAccount,
            String adminPwd, String userEmail, String methodName,
            String serviceRequest, String serviceRequestParms)
            throws RemoteException {

        NetworkPolicyBindingStub port = getStub();
        PasswordType adminPassword = new PasswordType(adminPwd);

        return port.deletePolicy(adminAccount, adminPassword, userEmail,
                MethodName.fromString(methodName), serviceRequest, serviceRequestParms);
    }
    
    public PolicyInfo[] getPolicyList(String adminAccount,
            String adminPwd, String userEmail, BigInteger rowId, BigInteger maxRows)
            throws RemoteException {

        NetworkPolicyBindingStub port = getStub();
        PasswordType adminPassword = new PasswordType(adminPwd);
        
    	// The property defaults to yes, so the remote call is made unless the value is no in any
    	// letter case, for example No or NO.
    	PolicyInfo[] result = null;
    	// Canned policies instead of the policy manager when the TestOnly property internet_available is "no".
    	if (CDXPropertyManager.getProperty("TestOnly",
    	   		"internet_available", "yes").toString().compareToIgnoreCase("no") == 0) {        	
    		    		
    		// Three fixed entries, with policy IDs 0, 1 and 2 as strings, all on node CDX with
    		// params and request any and the caller's email as subject: Submit denied, Download
    		// and GetServices permitted.
    		result = new PolicyInfo[3]; 
    		result[0]=new PolicyInfo();
    		result[0].setAction("Deny");
    		result[0].setNode("CDX");
    		result[0].setMethod("Submit");
    		result[0].setParams("any");
    		result[0].setPolicyId(BigInteger.valueOf(0).toString());
    		result[0].setRequest("any");
    		result[0].setSubject(userEmail);
    		
    		result[1]=new PolicyInfo();
    		result[1].setAction("Permit");
    		result[1].setNode("CDX");
    		result[1].setMethod("Download");
    		result[1].setParams("any");
    		result[1].setPolicyId(BigInteger.valueOf(1).toString());
    		result[1].setRequest("any");
    		result[1].setSubject(userEmail);
    		
    		result[2]=new PolicyInfo();
    		result[2].setAction("Permit");
    		result[2].setNode("CDX");
    		result[2].setMethod("GetServices");
    		result[2].setParams("any");
    		result[2].setPolicyId(BigInteger.valueOf(2).toString());
    		result[2].setRequest("any");
    		result[2].setSubject(userEmail);    		
        } else {

        	// rowId is sent as the port's rowOffset; neither paging value is used in the canned
        	// branch.
        	result = port.getPolicyList(adminAccount, adminPassword, userEmail, rowId, maxRows);
        }
        
        return result;
    }
    
    /**
     * Despite returning PolicyInfo[], this forwards to the port's getAuthEvents, paging with rowId
     * and maxRows like getPolicyList.
     */
    public PolicyInfo[] getListOfSecurityEvents(String adminAccount,
            String adminPwd, String userEmail, BigInteger rowId, BigInteger maxRows)
            throws RemoteException {

        NetworkPolicyBindingStub port = getStub();
        PasswordType adminPassword = new PasswordType(adminPwd);

        return port.getAuthEvents(adminAccount, adminPassword, userEmail, 
        		rowId, maxRows);
    }

    /**
     * The only call without admin credentials: the node string becomes NodeId and the method
     * string MethodName before the check, and the service's string answer is returned.
     */
    public String verifyPolicy(String userEmail, String node, String methodName,
            String serviceRequest, String serviceRequestParms)
            throws RemoteException {
        
        NetworkPolicyBindingStub port = getStub();

        return port.verifyPolicy(userEmail, NodeId.fromString(node), 
                MethodName.fromString(methodName), serviceRequest, serviceRequestParms);
    }
}
