/*
 * Asks a remote SOAP service for a user's legacy ID by email, sending admin credentials, against
 * the URL supplied at construction.
 */
package gov.zenleza.cdx.axis.legacymgr.client;

import gov.zenleza.cdx.axis.legacymgr.vo.PasswordType;

import java.net.URL;
import java.rmi.RemoteException;

public class LegacymgrRequestor {
    private URL url;

    @SuppressWarnings("unused")
    private LegacymgrRequestor() {
        // Not used
    }

    public LegacymgrRequestor(URL url) {
        this.url = url;
    }

    /**
     * Each call gets a fresh locator and stub, so instances keep no connection state between
     * requests and the URL is the only field.
     */
    private LegacyIdBindingStub getStub() throws RemoteException {
        LegacyIdLocator locator = new LegacyIdLocator();
        return new LegacyIdBindingStub(url, locator);
    }
    
    public String getLegacyId(String adminAccount,
            String adminPwd, String userEmail) throws RemoteException {    	
    	
    	LegacyIdBindingStub port = getStub();    	
        PasswordType adminPassword = new PasswordType(adminPwd);
        
        return port.getLegacyId(adminAccount, adminPassword, userEmail);
    }
    
}
