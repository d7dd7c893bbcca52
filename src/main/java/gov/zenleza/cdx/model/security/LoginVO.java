/*
 * Carries a sign-in request, set once through the constructor except for the login type. The
 * credential kind comes as a CredentialType constant, and the version as a NodeVersion.
 */
package gov.zenleza.cdx.model.security;

import gov.zenleza.cdx.model.node.NodeVersion;

import java.io.Serializable;

/**
 * A sign-in request: user id and credential, the client's IP and the node version used.
 */
public class LoginVO implements Serializable {

    private String clientIP;
    private NodeVersion version;
    private String userId;
    private CredentialType credentialType;
    /**
     * Kept as given; the class defines no toString, so printing it shows only the class name and
     * hash, never the credential.
     */
    private String credential;
    /**
     * Stays 0 unless setLoginType is called; this class defines only the setter.
     */
    private int loginType;

    public LoginVO(String clientIP, NodeVersion version, String userId, CredentialType credentialType,
            String credential) {
        this.clientIP = clientIP;
        this.version = version;
        this.userId = userId;
        this.credentialType = credentialType;
        this.credential = credential;
    }

    public String getClientIP() { return clientIP; }

    public NodeVersion getVersion() { return version; }

    public String getUserId() { return userId; }

    public CredentialType getCredentialType() { return credentialType; }

    public String getCredential() { return credential; }

    public void setLoginType(int loginType) { this.loginType = loginType; }
}
