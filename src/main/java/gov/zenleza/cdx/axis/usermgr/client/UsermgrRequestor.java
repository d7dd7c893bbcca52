/*
 * Client for the user-management service. Each public method builds a fresh binding stub for the
 * URL given at construction, wraps every password string in a PasswordType, converts the user type
 * and state strings through their fromString lookups, and forwards the call to the stub. Only
 * getUserList can skip the service: when the TestOnly property internet_available is "no", it
 * returns generated users without contacting it.
 */
package gov.zenleza.cdx.axis.usermgr.client;

import gov.zenleza.cdx.axis.usermgr.enum_.StateId;
import gov.zenleza.cdx.axis.usermgr.enum_.UserType;
import gov.zenleza.cdx.axis.usermgr.vo.PasswordType;
import gov.zenleza.cdx.axis.usermgr.vo.UserInfo;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import java.math.BigInteger;
import java.net.URL;
import java.rmi.RemoteException;

public class UsermgrRequestor {
	private URL url;
	/**
	 * In milliseconds: 1,200,000 / 60,000 = 20 minutes. getStub applies it to every stub, so each
	 * remote call here gets the same limit.
	 */
	private static int TIMEOUT = 1200000;
	
	@SuppressWarnings("unused")
	private UsermgrRequestor() {
		super();	
	}
	
	public UsermgrRequestor(URL url) {
		super();
		this.url = url;
	}
	
	private UserMgrBindingStub getStub() throws  RemoteException {
	  UsermgrLocator locator = new UsermgrLocator();
	  UserMgrBindingStub   stub = new UserMgrBindingStub(this.url, locator);
	  // Time out after 20 minutes
		stub.setTimeout(TIMEOUT);
	  return stub;
	}
	
	public String addUser(String adminAccount, String adminPwd, String userEmail,
			String userType, String userPwd, String confirmUserPwd, String userState)
	throws  RemoteException {
	    UserMgrBindingStub port = getStub();
	    PasswordType adminPassword = new PasswordType(adminPwd);
	    PasswordType userPassword = new PasswordType(userPwd);
	    PasswordType userConfirmedPassword = new PasswordType(confirmUserPwd);
	    // Both the password and its confirmation are sent as separate values. This class does not
	    // compare them.
	    return port.addUser(adminAccount, adminPassword, userEmail, UserType.fromString(userType),
					userPassword, userConfirmedPassword, StateId.fromString(userState));
	}
	
	public String updateUser(String adminAccount, String adminPwd, String userEmail,
			String userType, String userPwd, String userOwner, String userState)
	throws  RemoteException {
	    UserMgrBindingStub port = getStub();
	    PasswordType adminPassword = new PasswordType(adminPwd);
	    PasswordType userPassword = new PasswordType(userPwd);
	    // userOwner is passed through unchanged. The user's password travels in the same request
	    // as the admin credentials.
	    return port.updateUser(adminAccount, adminPassword, userEmail, UserType.fromString(userType),
				userPassword, userOwner, StateId.fromString(userState));
	}
	
	 public String deleteUser(String adminName, String adminPwd, String userEmail)
		throws RemoteException{
	    UserMgrBindingStub port = getStub();
	    PasswordType adminPassword = new PasswordType(adminPwd);
	    return port.deleteUser(adminName, adminPassword, userEmail);
	}
	
	public UserInfo[] getUserList(String adminName, String adminPwd, String userEmail, 
			                          String userState, BigInteger rowId, BigInteger maxRows)
		throws  RemoteException {
	    UserMgrBindingStub port = getStub();
	    // The stub is created before the property check, so a stub construction failure is thrown
	    // even on the path that returns sample users.
	    PasswordType adminPassword = new PasswordType(adminPwd);
	    UserInfo[] result = null;
	    // Without internet access, return a fixed list of sample users
	    if (CDXPropertyManager.getProperty("TestOnly", "internet_available", "yes").toString().compareToIgnoreCase("no") == 0) {
	      // This path builds 100 entries with ids testuser0 through testuser99 and ignores every
	      // filter argument (email, state, rowId, maxRows).
	      result = new UserInfo[100];
	      for (int i=0; i<100; i++) {
		      result[i] = new UserInfo();
		      result[i].setAffiliate("MD");
		      result[i].setNode("CDX");
		      result[i].setOwner("nodeadmin@company.example");
		      result[i].setUserGroup("u");
		      result[i].setUserId("testuser"+BigInteger.valueOf(i).toString()+ "@company.example");
	      }
	    } else {
	    	// Here the state string goes through StateId.fromString and the row bounds are sent
	    	// unchanged.
	    	result = port.getUserList(adminName, adminPassword, userEmail, StateId.fromString(userState),rowId,maxRows);
	    }
		return result;
	}
	
	public String changePwd(String userEmail, String pwd, String newPwd)
	throws  RemoteException {
	    UserMgrBindingStub port = getStub();
	    PasswordType password = new PasswordType(pwd);
	    PasswordType newPassword = new PasswordType(newPwd);
	    // No admin credentials are involved: the user's current password authorizes the change.
	    return port.changePwd(userEmail, password, newPassword);
	}
}
