/*
 * Calls the legacy-id SOAP service through a generated binding stub. Each call builds a fresh stub
 * for the stored URL and wraps the admin password in a PasswordType before forwarding.
 */
package gov.zenleza.cdx.axis.legacymgr.client;

import gov.zenleza.cdx.axis.legacymgr.vo.PasswordType;

import java.net.URL;
import java.rmi.RemoteException;

public class LegacymgrRequestor  {
	
	private URL url;
	/**
	 * Read by every getStub call; static and not final, so a change here affects all instances.
	 */
	private static int	TIMEOUT = 1200000;
	
	private LegacymgrRequestor()
	{
		
	}
	
	public LegacymgrRequestor (URL url)
	{
		this.url = url;
	}
	private LegacyIdBindingStub getStub()throws RemoteException{
		LegacyIdLocator locator  = new LegacyIdLocator();
		LegacyIdBindingStub legacymgrStub = new LegacyIdBindingStub(url, locator);
		legacymgrStub.setTimeout(TIMEOUT);
		return legacymgrStub;
	}
	
	   public String getLegacyId(String adminAccount, String adminPwd, String userEmail) throws java.rmi.RemoteException {
		LegacyIdBindingStub port = getStub();
			PasswordType _adminPassword = new PasswordType(adminPwd);
			return port.getLegacyId(adminAccount, _adminPassword, userEmail);
	}


}
