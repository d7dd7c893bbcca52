/*
 * Integration test that drives the user, policy and legacy-id management clients against one NAAS
 * server started in setUp. The server's base URL gets the suffixes UserMgr, NetworkPolicy and
 * LegacyId. The requestors are static fields set at the start of testUserMgmt and read by the
 * static helpers getUserList and getPolicyList, so those helpers work only after that assignment.
 * The zero counts asserted at the start and end require that the test user and policy do not exist
 * before the run.
 */
package gov.zenleza.cdx.axis.usermgr.client;

import gov.zenleza.cdx.axis.legacymgr.client.LegacymgrRequestor;
import gov.zenleza.cdx.axis.policymgr.client.PolicymgrRequestor;
import gov.zenleza.cdx.axis.policymgr.vo.PolicyInfo;
import gov.zenleza.cdx.axis.usermgr.vo.UserInfo;
import gov.zenleza.cdx.stubs.naas.NaasServer;

import java.math.BigInteger;
import java.net.URL;

import junit.framework.TestCase;

/**
 * One test runs a full create, change, policy and delete cycle against the sign-in stand-in.
 */
public class UsermgrRequestorTest extends TestCase {
	// Users
	public static String userEmail = "testuser@test.example";
	public static String userPwd = "testpwd";
	public static String otherUserPwd = "otherpwd";
	public static String userType = "user";
	public static String userState = "MD";
	public static String otherUserState = "VA";
	public static String methodName = "Any";
	/**
	 * The same empty request and parameter strings go to setPolicy, verifyPolicy and deletePolicy,
	 * so all three address the same policy entry.
	 */
	public static String serviceRequest = "";
	public static String serviceRequestParms = "";
	/**
	 * Sent to setPolicy and also the exact value verifyPolicy must return.
	 */
	public static String action = "Permit";
	public static String node = "CDX";
	public static String adminAccount = "nodeadmin@company.example";
	public static String adminAccountPwd = "<admin-password>";
	
	// UserMgmt
	public static String userMgmtURL;
	public static UsermgrRequestor usermgrRequestor = null;
	
	// PolicyMgmt
	public static String policyMgmtURL;
	public static PolicymgrRequestor policymgrRequestor = null;
	
	// LegacyMgmt
	public static String legacyMgmtURL;
	public static LegacymgrRequestor legacymgrRequestor = null;
	
    /**
     * LOWERLIMIT is sent as rowId and UPPERLIMIT as maxRows, each turned into a BigInteger through
     * String.valueOf on every list call.
     */
    public final static int LOWERLIMIT = 0;
    public final static int UPPERLIMIT = -1;

	public UsermgrRequestorTest(String name) {
		super(name);
	}

	/**
	 * The three services are those of the sign-in stand-in.
	 */
	protected void setUp() throws Exception {
		// setUp runs before each test method. The service names are appended directly to the
		// returned base string.
		String naas = NaasServer.start(0);
		userMgmtURL = naas + "UserMgr";
		policyMgmtURL = naas + "NetworkPolicy";
		legacyMgmtURL = naas + "LegacyId";
	}
	
    /**
     * Steps are ordered. The password is changed to otherUserPwd before updateUser sends that same
     * password. Any failed call fails the test.
     */
    public void testUserMgmt() throws Exception {
    	  usermgrRequestor = new UsermgrRequestor(new URL(userMgmtURL));
    	  policymgrRequestor = new PolicymgrRequestor(new URL(policyMgmtURL));
    	  legacymgrRequestor = new LegacymgrRequestor(new URL(legacyMgmtURL));
    	  // An empty state filter is used, and zero users must be listed before addUser runs.
    	  assertEquals(0, getUserList(userEmail,""));
    	  usermgrRequestor.addUser(adminAccount, adminAccountPwd, userEmail, userType, userPwd, userPwd, userState);
    	  // After addUser, the user must be listed under userState.
    	  assertEquals(1, getUserList(userEmail,userState));
    	  usermgrRequestor.changePwd(userEmail, userPwd, otherUserPwd);
    	  // This moves the user to otherUserState and makes the admin account its owner. The next
    	  // assertion checks the new state.
    	  usermgrRequestor.updateUser(adminAccount, adminAccountPwd, userEmail, userType, otherUserPwd, adminAccount, otherUserState);
    	  assertEquals(1, getUserList(userEmail,otherUserState));
    	  policymgrRequestor.setPolicy(adminAccount, adminAccountPwd, userEmail, methodName, serviceRequest, serviceRequestParms, action);
    	  assertEquals(1, getPolicyList(userEmail));
    	  String policyVerified = policymgrRequestor.verifyPolicy(userEmail, node, methodName, serviceRequest, serviceRequestParms);
    	  assertEquals(action, policyVerified);
    	  System.out.println("policyVerified = " + policyVerified);
    	  // Entries that are null are skipped only while printing.
    	  PolicyInfo []policyInfo = policymgrRequestor.getListOfSecurityEvents(adminAccount, adminAccountPwd, userEmail, new BigInteger(String.valueOf(LOWERLIMIT)), new BigInteger(String.valueOf(UPPERLIMIT)));
    	  for (int i=0;i < policyInfo.length; i++) {
    		  if (policyInfo[i] != null) {
    			  System.out.println("PolicyInfo AuthEvents= " + policyInfo[i].toString());
    		  }
    	  }
     	  policymgrRequestor.deletePolicy(adminAccount, adminAccountPwd, userEmail, methodName, serviceRequest, serviceRequestParms);
    	  // After deletePolicy, the policy count must fall back to zero.
    	  assertEquals(0, getPolicyList(userEmail));
    	  String legacyId = legacymgrRequestor.getLegacyId(adminAccount, adminAccountPwd, userEmail);
    	  assertTrue(legacyId.length() > 0);
    	  if (legacyId.length() > 0) {
    		  System.out.println("legacyId = " + legacyId);
    	  }
     	  // The user is deleted last, which returns the service to the state the first assertion
     	  // expects.
     	  usermgrRequestor.deleteUser(adminAccount, adminAccountPwd, userEmail);
     	  assertEquals(0, getUserList(userEmail,""));
    }
    
    /**
     * @return the number of users listed
     */
    public static int getUserList(String userEmail, String userState) throws Exception {
    	  // Throws NullPointerException if called before testUserMgmt assigns usermgrRequestor. If
    	  // internet_available is "no", the requestor's generated list makes this return 100 for
    	  // any filter.
    	  UserInfo []userList = usermgrRequestor.getUserList(adminAccount, adminAccountPwd, userEmail, userState,new BigInteger(String.valueOf(LOWERLIMIT)), new BigInteger(String.valueOf(UPPERLIMIT)));
    	  for (int i=0;i < userList.length; i++) {
    		  System.out.println("Userlist = " + userList[i].toString());
    	  }
    	  return userList.length;
    }
    /**
     * @return the number of policies listed
     */
    public static int getPolicyList(String userEmail) throws Exception {
      	  // Counts whatever getPolicyList returns for this user; the row bounds are the same as
      	  // for the user list.
      	  PolicyInfo []policyList = policymgrRequestor.getPolicyList(adminAccount, adminAccountPwd, userEmail, new BigInteger(String.valueOf(LOWERLIMIT)), new BigInteger(String.valueOf(UPPERLIMIT)));
      	  for (int i=0;i < policyList.length; i++) {
      		  System.out.println("Policylist = " + policyList[i].toString());
      	  }
      	  return policyList.length;
    }
}
