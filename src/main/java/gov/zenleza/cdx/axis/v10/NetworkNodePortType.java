package gov.zenleza.cdx.axis.v10;

import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;

import java.math.BigInteger;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The ten operations of the Network Node v1.0 port. On the wire their names are capitalised
 * (Authenticate, Submit, ...); documents travel as attachments.
 */
public interface NetworkNodePortType extends Remote {

  public String authenticate(String userId, String credential, String authenticationMethod)
      throws RemoteException;

  public String submit(String securityToken, String transactionId, String dataflow,
      NodeDocument[] documents) throws RemoteException;

  public String getStatus(String securityToken, String transactionId) throws RemoteException;

  public String notify(String securityToken, String nodeAddress, String dataflow,
      NodeDocument[] documents) throws RemoteException;

  /**
   * documents is in and out: the requested documents go in, the node's documents come back.
   */
  public void download(String securityToken, String transactionId, String dataflow,
      ArrayofDocHolder documents) throws RemoteException;

  public String solicit(String securityToken, String returnURL, String request,
      String[] parameters) throws RemoteException;

  public String query(String securityToken, String request, BigInteger rowId, BigInteger maxRows,
      String[] parameters) throws RemoteException;

  public String execute(String securityToken, String request, String[] parameters)
      throws RemoteException;

  public String nodePing(String hello) throws RemoteException;

  public String[] getServices(String securityToken, String serviceType) throws RemoteException;
}
