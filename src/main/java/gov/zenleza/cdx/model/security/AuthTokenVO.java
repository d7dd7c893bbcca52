package gov.zenleza.cdx.model.security;

import gov.zenleza.cdx.model.node.NodeVersion;

import java.io.Serializable;

/**
 * A sign-in token as the node passes it on: the token text, the node version it came in by,
 * the client's host IP and the user it belongs to.
 */
public class AuthTokenVO implements Serializable {

    private String clientHostIP;
    private NodeVersion version;
    private String token;
    private String userId;

    public AuthTokenVO() {
    }

    public AuthTokenVO(String clientHostIP, NodeVersion version, String token) {
        this.clientHostIP = clientHostIP;
        this.version = version;
        this.token = token;
    }

    public String getClientHostIP() { return clientHostIP; }
    public void setClientHostIP(String clientHostIP) { this.clientHostIP = clientHostIP; }

    /**
     * Same as setClientHostIP.
     */
    public void setClientIP(String clientIP) { this.clientHostIP = clientIP; }

    public NodeVersion getVersion() { return version; }

    public String getToken() { return token; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    public String toString() {
        return new StringBuffer("AuthTokenVO[user=").append(userId).append(", clientHostIP=")
                .append(clientHostIP).append(", version=").append(version).append("]").toString();
    }
}
