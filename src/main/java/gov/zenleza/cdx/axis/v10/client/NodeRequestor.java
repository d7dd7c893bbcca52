package gov.zenleza.cdx.axis.v10.client;

import gov.zenleza.cdx.axis.v10.NetworkNodePortType;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * Thin wrapper over the Network Node v1.0 port at one URL. Documents go as attachments.
 */
public class NodeRequestor {

  private URL url = null;

  public NodeRequestor(URL url) {
    this.url = url;
  }

  /**
   * A new locator and stub are created for every call.
   */
  private NetworkNodePortType getPort() throws ServiceException {
    return new NetworkNodeLocator().getNetworkNodePortType(url);
  }

  /**
   * Signs in with a password and returns the security token.
   */
  public String authenticate(String user, String password)
      throws ServiceException, RemoteException {
    return getPort().authenticate(user, password, "password");
  }

  /**
   * Submits one document; a null transaction id starts a new transaction. Returns the
   * transaction id.
   */
  public String submit(String token, String transactionId, String dataflow,
      String documentName, String documentType, byte[] content)
      throws ServiceException, RemoteException {
    NodeDocument document = new NodeDocument();
    document.setName(documentName);
    document.setType(documentType);
    document.putContent(content, NodeDocument.ATTACHMENT);
    return getPort().submit(token, transactionId, dataflow, new NodeDocument[] {document});
  }

  /**
   * Downloads every document of the transaction (an empty request list asks for all).
   */
  public NodeDocument[] downloadAllDocumentsByTransaction(String token, String transactionId,
      String dataflow) throws ServiceException, RemoteException {
    ArrayofDocHolder documents = new ArrayofDocHolder(new NodeDocument[0]);
    getPort().download(token, transactionId, dataflow, documents);
    return documents.value;
  }
}
