/*
 * Remote interface of the user manager, implemented by UserMgrBindingStub. Each of its five
 * operations returns plain text except getUserList, which returns an array of UserInfo.
 */
package gov.zenleza.cdx.axis.usermgr;

import gov.zenleza.cdx.axis.usermgr.enum_.StateId;
import gov.zenleza.cdx.axis.usermgr.enum_.UserType;
import gov.zenleza.cdx.axis.usermgr.vo.PasswordType;
import gov.zenleza.cdx.axis.usermgr.vo.UserInfo;

import java.math.BigInteger;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * User manager operations. All but changePwd carry admin credentials.
 */
public interface UserMgrPortType extends Remote {

  /**
   * The new password is passed twice, as userPassword and confirmPassword; the interface does not
   * compare them.
   */
  public String addUser(String adminAccountId, PasswordType adminPassword, String userEmail,
      UserType userType, PasswordType userPassword, PasswordType confirmPassword, StateId state)
      throws RemoteException;

  public String updateUser(String adminAccountId, PasswordType adminPassword, String userEmail,
      UserType userType, PasswordType userPassword, String owner, StateId state)
      throws RemoteException;

  public String deleteUser(String adminAccountId, PasswordType adminPassword, String userEmail)
      throws RemoteException;

  /**
   * rowId and maxRows are BigInteger so they map to xsd:integer.
   */
  public UserInfo[] getUserList(String adminAccountId, PasswordType adminPassword, String userEmail,
      StateId state, BigInteger rowId, BigInteger maxRows) throws RemoteException;

  /**
   * Identifies the user by email and current password instead of admin credentials.
   */
  public String changePwd(String userEmail, PasswordType password, PasswordType newPassword)
      throws RemoteException;
}
