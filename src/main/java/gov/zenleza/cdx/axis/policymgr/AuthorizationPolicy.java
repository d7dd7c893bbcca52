/*
 * Service interface giving the policy port's default address and a port for that address or a
 * given URL.
 */
package gov.zenleza.cdx.axis.policymgr;

public interface AuthorizationPolicy extends javax.xml.rpc.Service {
    public String getNetworkPolicyPortTypeAddress();

    public NetworkPolicyPortType getNetworkPolicyPortType() throws javax.xml.rpc.ServiceException;

    public NetworkPolicyPortType getNetworkPolicyPortType(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
