package gov.zenleza.cdx.axis.v10.server;

import gov.zenleza.cdx.axis.v10.NetworkNodePortType;
import gov.zenleza.cdx.axis.v10.impl.NetworkNodeBindingImpl;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;

import java.math.BigInteger;
import java.rmi.RemoteException;

/**
 * Server skeleton of the Network Node v1.0 port: every operation is passed on to impl. The
 * operation descriptions (wire names, parts and types) are in the service's server-config.wsdd;
 * it is not an org.apache.axis.wsdl.Skeleton, since Axis would then take them from static methods
 * of the deployed class instead.
 */
public class NetworkNodeBindingSkeleton implements NetworkNodePortType {

    /** Set by subclasses that choose their own implementation. */
    protected NetworkNodePortType impl;

    public NetworkNodeBindingSkeleton() {
        this.impl = new NetworkNodeBindingImpl();
    }

    public String authenticate(String userId, String credential, String authenticationMethod)
            throws RemoteException {
        return impl.authenticate(userId, credential, authenticationMethod);
    }

    public String submit(String securityToken, String transactionId, String dataflow,
            NodeDocument[] documents) throws RemoteException {
        return impl.submit(securityToken, transactionId, dataflow, documents);
    }

    public String getStatus(String securityToken, String transactionId) throws RemoteException {
        return impl.getStatus(securityToken, transactionId);
    }

    public String notify(String securityToken, String nodeAddress, String dataflow,
            NodeDocument[] documents) throws RemoteException {
        return impl.notify(securityToken, nodeAddress, dataflow, documents);
    }

    public void download(String securityToken, String transactionId, String dataflow,
            ArrayofDocHolder documents) throws RemoteException {
        impl.download(securityToken, transactionId, dataflow, documents);
    }

    public String solicit(String securityToken, String returnURL, String request,
            String[] parameters) throws RemoteException {
        return impl.solicit(securityToken, returnURL, request, parameters);
    }

    public String query(String securityToken, String request, BigInteger rowId, BigInteger maxRows,
            String[] parameters) throws RemoteException {
        return impl.query(securityToken, request, rowId, maxRows, parameters);
    }

    public String execute(String securityToken, String request, String[] parameters)
            throws RemoteException {
        return impl.execute(securityToken, request, parameters);
    }

    public String nodePing(String hello) throws RemoteException {
        return impl.nodePing(hello);
    }

    public String[] getServices(String securityToken, String serviceType) throws RemoteException {
        return impl.getServices(securityToken, serviceType);
    }
}
