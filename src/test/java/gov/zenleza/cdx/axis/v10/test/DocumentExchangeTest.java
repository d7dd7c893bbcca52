/*
 * Exercises GetStatus, Download and Notify of the Network Node v1.0 service over SOAP against the
 * node that NodeServer starts, and checks the SOAP messages the node stores. Every test starts
 * from setUp, which submits two small FRS documents under a fresh transaction, so tests do not
 * share a transaction. Results are checked through the client port and also directly through
 * DocumentMgr and NodeMgr, which read the node's store. The notify test swaps the registered node
 * record and restores it afterwards.
 */
package gov.zenleza.cdx.axis.v10.test;

import gov.zenleza.cdx.axis.v10.NetworkNodePortType;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.transaction.Status;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;

import junit.framework.TestCase;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;

/**
 * GetStatus, Download and Notify of dataflow documents, and the SOAP monitor, at the node
 * started by NodeServer.
 */
public class DocumentExchangeTest extends TestCase {

    private NetworkNodePortType port;

    private String token;

    private String transactionId;

    /**
     * Runs before every test: it gets an authenticated token and creates a new transaction holding
     * one.xml and two.xml, whose contents the download and notify tests compare against.
     */
    protected void setUp() throws Exception {
        port = NodeServiceTest.port();
        token = NodeServiceTest.token();
        transactionId = port.submit(token, null, "FRS", new NodeDocument[] {
                NodeServiceTest.document("one.xml", "<one/>"), NodeServiceTest.document("two.xml", "<two>2</two>") });
    }

    /**
     * Looks a document up in the store by transaction id and file name; the polling loop in the
     * notify test catches CDXException from this kind of lookup and treats it as "not there yet".
     */
    private String documentId(String transaction, String name) throws Exception {
        return DocumentMgr.getDocumentByTransactionAndName(transaction, name).getID();
    }

    public void testGetStatus() throws Exception {
        // A freshly submitted transaction is expected to still be RECEIVED.
        assertEquals(Status.RECEIVED.toString(), port.getStatus(token, transactionId));
    }

    public void testUnknownId() throws Exception {
        try {
            port.getStatus(token, "no-such-id");
            fail("an unknown id has a status");
        } catch (RemoteException fault) {
            assertEquals(CDXErrorCode.INVALID_DOCUMENT_ID.getErrorDescription(),
                    ((AxisFault) fault).getFaultString());
        }
    }

    public void testDownloadAsDimeAttachments() throws Exception {
        // The holder starts empty, and download replaces its value with the transaction's
        // documents.
        ArrayofDocHolder documents = new ArrayofDocHolder(new NodeDocument[0]);
        port.download(token, transactionId, "FRS", documents);
        assertEquals(2, documents.value.length);
        Map contents = new HashMap();
        for (int i = 0; i < documents.value.length; i++) {
            // Each content must come back as a DataHandler, that is as an attachment and not as
            // inline bytes.
            assertTrue(documents.value[i].getContent() instanceof DataHandler);
            contents.put(documents.value[i].getName(), new String(documents.value[i].obtainContentBytes()));
        }
        assertEquals("<one/>", contents.get("one.xml"));
        assertEquals("<two>2</two>", contents.get("two.xml"));
        // The response content type must be application/dime, which shows the attachments were
        // sent as DIME.
        assertEquals("application/dime", ((Stub) port)._getCall().getMessageContext().getResponseMessage()
                .getContentType(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS));
    }

    public void testSoapMessagesOfGetStatusStored() throws Exception {
        port.getStatus(token, transactionId);
        // The node stores the SOAP request and response of a call as documents of the transaction
        // named in that call; indexOf > 0 only checks that the text appears somewhere after the
        // first character.
        assertTrue(new String(DocumentMgr.getDocumentByTransactionAndName(transactionId, "SOAPRequest.xml")
                .getData()).indexOf("GetStatus") > 0);
        assertTrue(new String(DocumentMgr.getDocumentByTransactionAndName(transactionId, "SOAPResponse.xml")
                .getData()).indexOf(Status.RECEIVED.toString()) > 0);
    }

    /**
     * The node notifies itself (the registered node of 127.0.0.1, pointed at the node under test)
     * of a document it holds; the scheduled download stores that document's transaction under
     * the transaction recorded.
     */
    public void testNotifyDownloadsDocuments() throws Exception {
        String nodeId = NodeMgr.getNodeIdByHostIP("127.0.0.1");
        NodeVO registered = NodeMgr.getNode(nodeId);
        // A copy of the registered node with the same id, address and name, but with its v1.0 URL
        // pointed at the node under test, so the notification calls back into this node.
        NodeVO node = new NodeVO(nodeId, "127.0.0.1", registered.getName());
        node.addNodeVersionUrl(NodeVersion.V10, NodeServer.getURL());
        // Replaces the record by a delete followed by a create; the finally block restores the
        // original record the same way, even when an assertion fails.
        NodeMgr.deleteNode(nodeId);
        NodeMgr.createNode(node);
        try {
            String documentId = documentId(transactionId, "one.xml");
            // Notify must return the id of the notified document.
            assertEquals(documentId, port.notify(token, documentId, "FRS",
                    new NodeDocument[] { NodeServiceTest.document("one.xml", "") }));
            String downloaded = null;
            // Polls up to 100 times, 200 ms apart (about 20 seconds), because the download runs on
            // a schedule; if the document never arrives, downloaded stays null and the assertion
            // below fails.
            for (int i = 0; downloaded == null && i < 100; i++) {
                try {
                    downloaded = new String(DocumentMgr.getDocumentByTransactionAndName(documentId,
                            "two.xml").getData());
                } catch (CDXException notYet) {
                    Thread.sleep(200);
                }
            }
            assertEquals("<two>2</two>", downloaded);
        } finally {
            NodeMgr.deleteNode(nodeId);
            NodeMgr.createNode(registered);
        }
    }
}
