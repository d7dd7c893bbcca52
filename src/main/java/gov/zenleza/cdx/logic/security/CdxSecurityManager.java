/*
 * Authenticates logins and validates auth tokens against a NAAS service. It always tries the
 * primary node first and falls back to the backup node only when the primary fails with a
 * connection or URL error. Both node records are looked up through NodeMgr on first use and cached
 * in static fields by initialize, which every public operation calls before touching them. The
 * node's own id and credential are read when the class is initialized, and selfLogin uses them to
 * build a password login that goes through the same fallback path.
 */
package gov.zenleza.cdx.logic.security;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXSecurityException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.commons.util.CDXSystemManager;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.logic.requestor.NAASManager;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.security.CredentialType;
import gov.zenleza.cdx.model.security.LoginVO;

public class CdxSecurityManager {
	protected static LogInterface log=LogFactory.getLog(CdxSecurityManager.class.getName());
	
	/**
	 * Both keys name version V10 nodes; initialize resolves them into primaryNodeVO and
	 * backupNodeVO.
	 */
	private static final NodeKey PRIMARY_CAS_KEY = new NodeKey("primaryCAS", NodeVersion.V10);
	private static final NodeKey BACKUP_CAS_KEY = new NodeKey("backupCAS", NodeVersion.V10);
	
	/**
	 * Null means the lookup has not yet succeeded; once set, the value is reused by every later
	 * call and is never refreshed.
	 */
	private static NodeVersionVO primaryNodeVO = null;
	private static NodeVersionVO backupNodeVO = null;
	
	private static String id = null;
	private static String credential = null;
	
	
	static {
		// Read once, when the class is initialized, so later changes to these properties are not
		// seen here; getId and getCredential return these same values.
		id = CDXPropertyManager.getEncryptedProperty(
		        "NAAS", "VersionKey", "node-account@provider.example"); 
		
		credential = CDXPropertyManager.getEncryptedProperty(
		        "NAAS", "LicenseTypeKey", "CHANGE_ME");
	}


	/**
	 * Builds a password LoginVO from the server's private IP and the configured id and credential,
	 * then delegates to login, so the primary/backup fallback and error wrapping there apply
	 * unchanged.
	 */
	public static AuthTokenVO selfLogin() throws CDXException{
		initialize();
		AuthTokenVO token = null;
		
		
		LoginVO login = new LoginVO(CDXSystemManager.getCurrentServerPrivateIP(),NodeVersion.V10,
	             id,
	             CredentialType.PASSWORD,credential);
		
		 login.setLoginType(1);
		 token = login(login);
		
		return token;
	}
	
	
	
	
	/**
	 * Only HTTP_CONNECTION_FAILURE, HTTP_URL_BIND_ERROR and HTTP_URL_ERROR from the primary cause
	 * a retry on the backup. Any other primary error, for example rejected credentials, is not
	 * retried. That error, and any backup error, is rethrown as a CDXSecurityException with
	 * AUTHENTICATION_AUTHORIZATION_ERROR and the original as its cause.
	 */
	public static AuthTokenVO login(LoginVO loginVO) throws CDXException{
		initialize();
		AuthTokenVO result = null;
		
		try {
			//Try to logon with Primary 
			result = NAASManager.executeLogin(primaryNodeVO, loginVO);
			
		} catch (CDXException ex) {
			CDXErrorCode errCode = ex.getCDXErrorCode();
			//if it is a network problem...  try backup node
			if(errCode.equals(CDXErrorCode.HTTP_CONNECTION_FAILURE) ||
				errCode.equals(CDXErrorCode.HTTP_URL_BIND_ERROR )||
				errCode.equals(CDXErrorCode.HTTP_URL_ERROR)) {
				
				//Call to NAAS server for Authentication and authorization failed!
				log.info("Primary NAAS is not available!!", ex.getNestedException());
				
				try {
					result = NAASManager.executeLogin(backupNodeVO, loginVO);
				} catch(CDXException cdxEx) {
					throw new CDXSecurityException(CDXErrorCode.AUTHENTICATION_AUTHORIZATION_ERROR, cdxEx);
				}
			} else 
				//ok, it is not a network problem,
				//throw exception as authentication failed.
				throw new CDXSecurityException(CDXErrorCode.AUTHENTICATION_AUTHORIZATION_ERROR,ex);
		}
		return result;
	}
	
	
	/**
	 *
	 * @param authTokenVO AuthTokenVO
	 * @return AuthTokenVO
	 * @throws CDXException
	 */
	public static AuthTokenVO validateAuthToken(
	                AuthTokenVO authTokenVO) throws CDXException {
		AuthTokenVO tokenResult = null;
		
		initialize();
		
		// Same fallback rule as login, with one difference: a non-network error from the primary
		// is rethrown unchanged with its own error code instead of being wrapped. Only a failure
		// on the backup becomes AUTHENTICATION_AUTHORIZATION_ERROR.
		try {
			//Call to NAAS server for Validation authentication token 
			tokenResult = NAASManager.executeValidate(primaryNodeVO, authTokenVO);
			
		} catch (CDXException ex) {
			CDXErrorCode errCode = ex.getCDXErrorCode();
			//if it is a network problem...  try backup node
			if(errCode.equals(CDXErrorCode.HTTP_CONNECTION_FAILURE) ||
				errCode.equals(CDXErrorCode.HTTP_URL_BIND_ERROR )||
				errCode.equals(CDXErrorCode.HTTP_URL_ERROR)) {
				
				//Call to NAAS server for Authentication and authorization failed!
				log.info("Primary NAAS is not available!!", ex.getNestedException());
				
				try {
					tokenResult = NAASManager.executeValidate(backupNodeVO, authTokenVO);
				} catch(CDXException cdxEx) {
					throw new CDXSecurityException(CDXErrorCode.AUTHENTICATION_AUTHORIZATION_ERROR, cdxEx);
				}
			} else 
				throw ex;
		}
		
		return tokenResult ;
	}
	
	
	/**
	 * Each node is looked up only while its field is still null, so a lookup that threw or
	 * returned null is tried again on the next call. CDXException passes through as is; any other
	 * exception is logged and wrapped as INTERNAL_SERVER_ERROR.
	 */
	@SuppressWarnings("static-access")
    private static void initialize() throws CDXException{
	    try{
		if (primaryNodeVO == null) {
		    primaryNodeVO =  NodeMgr.getNodeByNodeKey(PRIMARY_CAS_KEY);
		}
		
		if (backupNodeVO == null) {
			backupNodeVO =  NodeMgr.getNodeByNodeKey(BACKUP_CAS_KEY);
		}
	    }
		catch (CDXException cdxEx) {
			throw cdxEx;
		} catch (Exception ex) {
			log.error("",ex);
		 	throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR,ex);
		}
	}
	
	
	public static String getId() {
		return id;
	}
	
	public static String getCredential(){
		return credential;
	}
}
