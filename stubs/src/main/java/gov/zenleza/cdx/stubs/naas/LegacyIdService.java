package gov.zenleza.cdx.stubs.naas;

import gov.zenleza.cdx.axis.legacymgr.LegacyIdPortType;
import gov.zenleza.cdx.axis.legacymgr.vo.PasswordType;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * STAND-IN (test code, never in the war) for the legacy-id operation of the sign-in service
 * (NAAS), served by NaasServer as the Axis service "LegacyId": each user of NaasService gets a
 * legacy id on first request ("L" and a number), kept in memory; an unknown user has none.
 */
public class LegacyIdService implements LegacyIdPortType {

  private static final Map IDS = new HashMap();

  public String getLegacyId(String adminAccountId, PasswordType adminPassword, String emailAddress)
      throws AxisFault {
    UserMgrService.checkAdmin(adminAccountId, adminPassword);
    if (emailAddress == null || !NaasService.USERS.containsKey(emailAddress)) {
      throw UserMgrService.refuse(CDXErrorCode.NO_LEGACY_ID);
    }
    synchronized (IDS) {
      String id = (String) IDS.get(emailAddress);
      if (id == null) {
        id = "L" + (1000 + IDS.size());
        IDS.put(emailAddress, id);
      }
      return id;
    }
  }
}
