package gov.zenleza.cdx.infrastructure.trust;

import gov.zenleza.cdx.axis.trust.SecurityTokenPortType;
import gov.zenleza.cdx.axis.trust.client.SecurityTokenLocator;
import gov.zenleza.cdx.axis.trust.types.AuthMethod;
import gov.zenleza.cdx.axis.trust.types.PasswordType;
import gov.zenleza.cdx.axis.trust.types.TokenType;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.logic.security.CdxSecurityManager;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.user.UserInfoVO;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * Goal of this class is:
 * to create and validate a security token string
 * in query to Secure Token Service, which is a part of Trust Node 
 */
public class SecurityTokenManager {

	/**
	 * Shared by all static methods; failures are logged here before being wrapped in CDXException.
	 */
	protected static LogInterface log = LogFactory.getLog(SecurityTokenManager.class.getName());

    //Node key information for trust service
	private static final NodeKey NASS_NODE_KEY = new NodeKey("trustNAAS", NodeVersion.V10);

	//initialized lazily in the getPort() method
	private static NodeVersionVO trustNodeVO = null;
	
	//Category for looking up token creation properties
	private static final String CATEGORY       = "TrustTokenService";
	/**
	 * Property keys under CATEGORY; their values are parsed by TokenType.fromString and
	 * AuthMethod.fromString when a token is created.
	 */
	private static final String TOKEN_TYPE_KEY = "TokenType";
	private static final String AUTH_METHOD_KEY = "AuthMethod";

	
	public SecurityTokenManager() {
	}

	/**
	 * Create security token string with user data, and userID specified
	 * 
	 * @param issuer is the token issuer
	 * @param uvo is a UserInfoVO class, which contains information about user
	 * @param userClientIP is an IP address of client (in complex DNS addresses are not supported)
	 * @return security token as a String value
	 * @throws CDXException wraps any exception, that happen during creation
	 */
	public static String createSecurityToken(String issuer, UserInfoVO uvo, String userClientIP) throws CDXException {
		String sToken = "";
		
		//create string, which contains user data, roles specified
		StringBuffer userData = new StringBuffer();
		// The user data string always starts with the name, then the role segment, then
		// "&key=value" pairs, e.g. "name=Jane Doe&role=tester".
		userData.append(new StringBuffer("name=").append(uvo.getFirstName()).append(" ").append(uvo.getLastName()).toString());
		// Always appends a role segment, even when roles are null or empty, which gives "&role=".
		buildUserRoles(uvo.getRoles(), userData);
		buildUserAdditionalData(uvo.getAdditionalData(), userData);
		
		//create sToken 
		sToken = createSecurityToken(issuer, uvo.getUserId(), userData.toString(), userClientIP);
		return sToken;
	}
	
	
	/**
	 * Create security token string, with user & data information specified
	 * 
	 * @param issuer is the token issuer
	 * @param userID is a user identification string (id) 
	 * @param userData is a string containing user data, roles, additional data information
	 * @param securityTokenTarget is a client IP address to restrict tokens on
	 * @return security token as a String value
	 * @throws CDXException wraps any exception, that happen during creation
	 *  
	 */
	public static String createSecurityToken(String issuer, String userID, String userData, String securityTokenTarget) throws CDXException {
		String sToken = "";
		
		//initialize values
		String sourceId = CdxSecurityManager.getId();
		// The id and credential are read before the try, so a failure here is not converted by
		// supportExceptions.
		PasswordType pwd = new PasswordType(CdxSecurityManager.getCredential());
		String tType = CDXPropertyManager.getProperty(CATEGORY, TOKEN_TYPE_KEY);
		String authMethod = CDXPropertyManager.getProperty(CATEGORY, AUTH_METHOD_KEY);
		
		try {
			// Parsing happens inside the try, so an unparseable property value surfaces as
			// AUTHENTICATION_AUTHORIZATION_ERROR.
			AuthMethod am = AuthMethod.fromString(authMethod);
			TokenType tt = TokenType.fromString(tType);
			
			// A CDXException from getPort is also caught below and re-wrapped with
			// AUTHENTICATION_AUTHORIZATION_ERROR, replacing its INTERNAL_SERVER_ERROR code.
			SecurityTokenPortType port = getPort();
			
			//perform call to service to create the security token
			sToken = port.createSecurityToken(
						sourceId, pwd, tt,
						issuer,
						am,
						userID, userData,
						securityTokenTarget
					);
		} catch (Exception e) {
			throw supportExceptions(e);
		}
		return sToken;
	}
	
	
	/**
	 * Validate security token string given
	 * 
	 * @param sToken - security token string for validate
	 * @param clientIP - IP address of the client
	 * @param resourceURI - URI of the requested resource
	 * @return validation result as a String value
	 * @throws CDXException wraps any exception, that happen during validation
	 */
	public static String validate(String sToken, String clientIP, String resourceURI) throws CDXException {
		String value = "";
		
		// Called outside the try, so getPort's INTERNAL_SERVER_ERROR reaches the caller unchanged,
		// unlike in createSecurityToken.
		SecurityTokenPortType port = getPort();
		try {
			value = port.validate(sToken, clientIP, resourceURI);
		} catch (RemoteException e) {
			throw supportExceptions(e);
		}
		return value;
	}
	
	
	/* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
	 * non-public methods
	 * - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */
	
	private static SecurityTokenPortType getPort() throws CDXException {
		SecurityTokenPortType port = null;
		
		String url = "";
		try {
			//get NASS node URL
			if (trustNodeVO == null) {
				// Looked up once and kept in a static field; later calls reuse this object and
				// only re-read its URL.
				trustNodeVO = NodeMgr.getNodeByNodeKey(NASS_NODE_KEY);
			}
			url = trustNodeVO.getUrl();
			
	    	//create locator, port type and set port to URL
			SecurityTokenLocator locator = new SecurityTokenLocator();
			// A node with no URL falls back to the locator's default address.
			if (url == null) {
				//let locator create URL address according to  properties given in server-config.wsdd
				url = locator.getSecurityTokenPortTypeAddress();
				port = locator.getSecurityTokenPortType();
			} else {
				//create URL from string constructor
				URL portURL = new URL(url);
		    	port = locator.getSecurityTokenPortType(portURL);
			}
	    	// Thrown inside the try; the first catch passes it through unchanged so the Throwable
	    	// handler does not log and wrap it again.
	    	if (port == null) {
	    		throw new CDXException(
	    				CDXErrorCode.INTERNAL_SERVER_ERROR, 
	    				new Exception("Couldn't open the port!")
	    		);
	    	}
		}
		catch (CDXException ce) { throw ce; }
		catch (MalformedURLException ue) {
			log.error("Couldn't convert to URL object:" + url, ue);
			throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, ue);
		}
    	catch (Throwable t) {
			log.error("Couldn't connect to URL:" + url, t);
			throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, t);
    	} 
		return port;
	}
	
	
	/**
	 * Construct roles string from Collection of user roles
	 * @param roles collection of roles
	 * @param destination StringBuffer to be filled up with constructed role string
	 */
	private static void buildUserRoles(Collection roles, StringBuffer destination) {
		// Roles [a, b] give "&role=a,b"; each role is written with its toString().
		StringBuffer sb = new StringBuffer("&role=");
		if (roles != null) {
			Iterator iterator = roles.iterator();
			while (iterator.hasNext()) {
				Object role = iterator.next();
				sb.append(new StringBuffer().append(role).append(",").toString());
			}
			// Only strips the trailing comma when at least one role was appended; otherwise the
			// comma would be taken from "&role=" itself.
			if (!sb.toString().equalsIgnoreCase("&role=")) {
				//delete last comma, if necessary
				sb = sb.deleteCharAt(sb.length()-1);
			}
		}
		destination.append(sb);
	}
	
	
	/**
	 * Construct additional data strings from hash map, like:
	 * "key=value"
	 * @param data hash map of user data
	 * @param destination buffer for the result
	 */
	private static void buildUserAdditionalData(Map data, StringBuffer destination) {
		// {dept=X} gives "&dept=X". Pair order follows the map's key iteration, and keys and
		// values are appended as they are; null or empty data adds nothing.
		StringBuffer sb = new StringBuffer("");
		if (data != null) {
			Iterator iterator = data.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = data.get(key);
				sb.append(new StringBuffer("&").append(key).append("=").append(value).toString());
			}
		}
		destination.append(sb);
	}

	
	/**
	 * Every cause maps to AUTHENTICATION_AUTHORIZATION_ERROR. For an AxisFault only the fault
	 * string is nested, so the full exception survives only in the log. Returned, not thrown, so
	 * callers write "throw".
	 */
	private static CDXException supportExceptions(Exception ex) {
		CDXException cdxEx = new CDXException(CDXErrorCode.AUTHENTICATION_AUTHORIZATION_ERROR);
		log.error("Remote Call Exception:", ex);
		
		if (ex instanceof AxisFault) {
			AxisFault f = (AxisFault)ex;
			cdxEx.setNestedException(new Exception(f.getFaultString()));
		}
		else {
			cdxEx.setNestedException(ex);
		}
		
		return cdxEx;
	}
}
