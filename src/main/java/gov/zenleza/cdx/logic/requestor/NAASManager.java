package gov.zenleza.cdx.logic.requestor;

import gov.zenleza.cdx.axis.fault.FaultErrorCode;
import gov.zenleza.cdx.axis.security.fault.NAASFaultHandler;
import gov.zenleza.cdx.axis.trust.SecurityTokenPortType;
import gov.zenleza.cdx.axis.trust.client.SecurityTokenLocator;
import gov.zenleza.cdx.axis.v10.client.NetworkNodeLocator;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXExternalServerException;
import gov.zenleza.cdx.commons.exception.CDXSecurityException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.security.LoginVO;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 * Calls the sign-in (NAAS) node at the URL of the node version given: Node v1.0 Authenticate for
 * a login, SecurityToken validate for a token. An endpoint that cannot be reached gives
 * HTTP_URL_ERROR, HTTP_URL_BIND_ERROR or HTTP_CONNECTION_FAILURE; a fault of the NAAS node gives
 * the security code of its error code.
 */
public class NAASManager {

	private static LogInterface log = LogFactory.getLog(NAASManager.class.getName());

	/** Fault error codes of the NAAS node and the CDX codes they stand for. */
	private static HashMap securityCodes = new HashMap();

	static {
		securityCodes.put(FaultErrorCode.UNKNOWN_USER, CDXErrorCode.INVALID_USER_OR_PASSWORD);
		securityCodes.put(FaultErrorCode.INVALID_TOKEN, CDXErrorCode.SECURITY_TOKEN_INVALID);
		securityCodes.put(FaultErrorCode.TOKEN_EXPIRED, CDXErrorCode.SECURITY_TOKEN_EXPIRED);
		securityCodes.put(FaultErrorCode.ACCESS_DENIED, CDXErrorCode.SECURITY_ACCESS_DENIED);
	}

	private NAASManager() {
	}

	/**
	 * Authenticates the user of the login at the node and returns the token issued, with the
	 * login's client IP, version and user id.
	 */
	public static AuthTokenVO executeLogin(NodeVersionVO node, LoginVO login) throws CDXException {
		try {
			String token = new NetworkNodeLocator().getNetworkNodePortType(getURL(node)).authenticate(
					login.getUserId(), login.getCredential(),
					login.getCredentialType().toString().toLowerCase());
			AuthTokenVO authToken = new AuthTokenVO(login.getClientIP(), login.getVersion(), token);
			authToken.setUserId(login.getUserId());
			return authToken;
		} catch (ServiceException ex) {
			throw new CDXExternalServerException(CDXErrorCode.HTTP_URL_BIND_ERROR, ex);
		} catch (RemoteException ex) {
			throw toCDXException(ex);
		}
	}

	/**
	 * Validates the token for its client host at the node; the result carries the user id the
	 * node answers.
	 */
	public static AuthTokenVO executeValidate(NodeVersionVO node, AuthTokenVO authToken)
			throws CDXException {
		try {
			SecurityTokenPortType port = new SecurityTokenLocator().getSecurityTokenPortType(getURL(node));
			if (port == null) {
				throw new CDXExternalServerException(CDXErrorCode.HTTP_URL_BIND_ERROR);
			}
			String userId = port.validate(authToken.getToken(), authToken.getClientHostIP(), "");
			AuthTokenVO result = new AuthTokenVO(authToken.getClientHostIP(), authToken.getVersion(),
					authToken.getToken());
			result.setUserId(userId);
			return result;
		} catch (ServiceException ex) {
			throw new CDXExternalServerException(CDXErrorCode.HTTP_URL_BIND_ERROR, ex);
		} catch (RemoteException ex) {
			throw toCDXException(ex);
		}
	}

	private static URL getURL(NodeVersionVO node) throws CDXException {
		try {
			return new URL(node.getUrl());
		} catch (MalformedURLException ex) {
			throw new CDXExternalServerException(CDXErrorCode.HTTP_URL_ERROR, ex);
		}
	}

	/**
	 * A transport failure becomes an HTTP_* code; an HTTP answer that is not a SOAP one
	 * (e.g. 404) or a server without the service becomes HTTP_URL_BIND_ERROR; a fault of the node becomes its security code, or
	 * AUTHENTICATION_AUTHORIZATION_ERROR when it carries none.
	 */
	private static CDXException toCDXException(RemoteException ex) {
		AxisFault fault = AxisFault.makeFault(ex);
		Throwable cause = fault.detail;
		if (cause instanceof MalformedURLException) {
			return new CDXExternalServerException(CDXErrorCode.HTTP_URL_ERROR, cause);
		}
		if (cause instanceof IOException) {
			return new CDXExternalServerException(CDXErrorCode.HTTP_CONNECTION_FAILURE, cause);
		}
		if (fault.getFaultCode() != null && ("HTTP".equals(fault.getFaultCode().getLocalPart())
				|| "Server.NoService".equals(fault.getFaultCode().getLocalPart()))) {
			return new CDXExternalServerException(CDXErrorCode.HTTP_URL_BIND_ERROR, fault);
		}
		CDXErrorCode code = null;
		try {
			code = (CDXErrorCode) securityCodes.get(NAASFaultHandler.getErrorCode(fault));
		} catch (CDXException noCode) {
			log.debug("NAAS fault without an error code: " + fault.getFaultString());
		}
		if (code == null) {
			code = CDXErrorCode.AUTHENTICATION_AUTHORIZATION_ERROR;
		}
		return new CDXSecurityException(code, new Exception(fault.getFaultString()));
	}
}
