package gov.zenleza.cdx.stubs.naas;

import gov.zenleza.cdx.axis.fault.FaultHandler;
import gov.zenleza.cdx.axis.usermgr.UserMgrPortType;
import gov.zenleza.cdx.axis.usermgr.enum_.StateId;
import gov.zenleza.cdx.axis.usermgr.enum_.UserType;
import gov.zenleza.cdx.axis.usermgr.vo.PasswordType;
import gov.zenleza.cdx.axis.usermgr.vo.UserInfo;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXSecurityException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.axis.AxisFault;

/**
 * STAND-IN (test code, never in the war) for the user manager of the sign-in service (NAAS),
 * served by NaasServer as the Axis service "UserMgr". It works on the users of NaasService
 * (passwords in NaasService.USERS) and keeps their type, state and owner in memory. Any known
 * user whose type is not "user" (the seeded accounts) may administer. A refusal is a fault in the
 * node's faultdetail/errorcode form.
 */
public class UserMgrService implements UserMgrPortType {

  /** user id -> UserInfo (userGroup holds the user type, affiliate the state) */
  private static final Map DETAILS = Collections.synchronizedMap(new HashMap());

  public String addUser(String adminAccountId, PasswordType adminPassword, String userEmail,
      UserType userType, PasswordType userPassword, PasswordType confirmPassword, StateId state)
      throws AxisFault {
    checkAdmin(adminAccountId, adminPassword);
    if (userEmail == null || userPassword == null || NaasService.USERS.containsKey(userEmail)) {
      throw refuse(CDXErrorCode.INVALID_USER_OR_PASSWORD);
    }
    if (!userPassword.toString().equals(String.valueOf(confirmPassword))) {
      throw refuse(CDXErrorCode.CONFIRM_PASSWORD_ERROR);
    }
    NaasService.USERS.put(userEmail, userPassword.toString());
    DETAILS.put(userEmail, info(userEmail, userType, adminAccountId, state));
    return userEmail;
  }

  public String updateUser(String adminAccountId, PasswordType adminPassword, String userEmail,
      UserType userType, PasswordType userPassword, String owner, StateId state) throws AxisFault {
    checkAdmin(adminAccountId, adminPassword);
    checkKnown(userEmail);
    if (userPassword != null) {
      NaasService.USERS.put(userEmail, userPassword.toString());
    }
    DETAILS.put(userEmail, info(userEmail, userType, owner, state));
    return userEmail;
  }

  public String deleteUser(String adminAccountId, PasswordType adminPassword, String userEmail)
      throws AxisFault {
    checkAdmin(adminAccountId, adminPassword);
    checkKnown(userEmail);
    NaasService.USERS.remove(userEmail);
    DETAILS.remove(userEmail);
    return userEmail;
  }

  /**
   * The users matching userEmail and state (an empty or null filter matches all), sorted by id,
   * from row rowId on; maxRows below zero means all.
   */
  public UserInfo[] getUserList(String adminAccountId, PasswordType adminPassword,
      String userEmail, StateId state, BigInteger rowId, BigInteger maxRows) throws AxisFault {
    checkAdmin(adminAccountId, adminPassword);
    List found = new ArrayList();
    Iterator ids = new TreeSet(NaasService.USERS.keySet()).iterator();
    while (ids.hasNext()) {
      String id = (String) ids.next();
      UserInfo user = (UserInfo) DETAILS.get(id);
      if (user == null) {
        user = info(id, null, null, null);
      }
      if (matches(userEmail, id) && matches(state == null ? null : state.toString(), user.getAffiliate())) {
        found.add(user);
      }
    }
    return (UserInfo[]) page(found, rowId, maxRows).toArray(new UserInfo[0]);
  }

  public String changePwd(String userEmail, PasswordType password, PasswordType newPassword)
      throws AxisFault {
    checkUser(userEmail, password);
    if (newPassword == null) {
      throw refuse(CDXErrorCode.INVALID_USER_OR_PASSWORD);
    }
    NaasService.USERS.put(userEmail, newPassword.toString());
    return userEmail;
  }

  private static UserInfo info(String id, UserType type, String owner, StateId state) {
    UserInfo user = new UserInfo();
    user.setUserId(id);
    user.setUserGroup(type == null ? null : type.toString());
    user.setOwner(owner);
    user.setAffiliate(state == null ? null : state.toString());
    user.setNode("CDX");
    return user;
  }

  /** A null or empty filter matches every value. */
  static boolean matches(String filter, String value) {
    return filter == null || filter.length() == 0 || filter.equals(value);
  }

  static List page(List all, BigInteger rowId, BigInteger maxRows) {
    int from = Math.min(rowId == null ? 0 : Math.max(rowId.intValue(), 0), all.size());
    int to = (maxRows == null || maxRows.signum() < 0) ? all.size()
        : Math.min(all.size(), from + maxRows.intValue());
    return all.subList(from, to);
  }

  /**
   * The password must be the user's; passwords are compared as strings, null never matches.
   */
  static void checkUser(String userId, Object password) throws AxisFault {
    if (userId == null || password == null
        || !password.toString().equals(NaasService.USERS.get(userId))) {
      throw refuse(CDXErrorCode.INVALID_USER_OR_PASSWORD);
    }
  }

  static void checkAdmin(String adminId, Object password) throws AxisFault {
    if (adminId == null || password == null
        || !password.toString().equals(NaasService.USERS.get(adminId))) {
      throw refuse(CDXErrorCode.INVALID_USER_OR_NOT_ADMINISTRATOR);
    }
    UserInfo admin = (UserInfo) DETAILS.get(adminId);
    if (admin != null && UserType.user.toString().equals(admin.getUserGroup())) {
      throw refuse(CDXErrorCode.INVALID_USER_OR_NOT_ADMINISTRATOR);
    }
  }

  static void checkKnown(String userId) throws AxisFault {
    if (userId == null || !NaasService.USERS.containsKey(userId)) {
      throw refuse(CDXErrorCode.INVALID_USER_OR_PASSWORD);
    }
  }

  static AxisFault refuse(CDXErrorCode code) {
    return FaultHandler.exceptionToAxisFault(new CDXSecurityException(code));
  }
}
