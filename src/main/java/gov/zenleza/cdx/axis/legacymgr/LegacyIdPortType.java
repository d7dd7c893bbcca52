/*
 * Remote interface for the one lookup: admin account, wrapped password and email in, legacy ID
 * string out.
 */
package gov.zenleza.cdx.axis.legacymgr;

import gov.zenleza.cdx.axis.legacymgr.vo.PasswordType;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LegacyIdPortType extends Remote {

    public String getLegacyId(String adminAccountId, PasswordType adminPassword, String emailAddress) throws RemoteException;
}
