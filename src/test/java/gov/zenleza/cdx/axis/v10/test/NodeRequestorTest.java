package gov.zenleza.cdx.axis.v10.test;

import gov.zenleza.cdx.axis.v10.client.NodeRequestor;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.dataflow.DataflowTypeManager;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;

import java.net.URL;

import junit.framework.TestCase;

/**
 * Test against the node that NodeServer starts at TESTURL, signing in as a user of the sign-in
 * stand-in.
 */
public class NodeRequestorTest extends TestCase
{
	private static LogInterface log =
	    LogFactory.getLog(NodeRequestorTest.class.getName());

	public final static String TESTURL = NodeServer.getURL();

	String USERNAME = "cdx";
	String PASSWORD = "PASSWORD_PLACEHOLDER";
	String DATAFLOWTYPE = "BEACHES";
	String DOCUMENTNAME = "testSubmit.xml";
	String DOCUMENTTYPE = "XML";

	public NodeRequestorTest(String string)
	{
		super(string);
	}

	protected void setUp() throws Exception
	{
		DataflowTypeManager.addDataflow(new DataflowTypeVO(DATAFLOWTYPE));
	}

	protected void tearDown() throws Exception
	{
		DataflowTypeManager.deleteDataflow(new DataflowTypeVO(DATAFLOWTYPE));
	}

	public void testDownloadAllDocumentsByTransaction()
	{
		try
		{
			NodeRequestor requestor = new NodeRequestor(new URL(NodeRequestorTest.TESTURL));

			String token = requestor.authenticate(this.USERNAME, PASSWORD);

			log.debug("[authenticate]: Recieved security token " + token);

			// Both submits send this same two-byte array.
			byte[] byteArray = new byte[2];
			byteArray[0] = 111;
			byteArray[1] = 111;

			// submit and receive a submission Id (token)
			String submitTransId = requestor.submit(token, null, DATAFLOWTYPE, DOCUMENTNAME, DOCUMENTTYPE, byteArray);

			// submit a second document to the same transaction
			requestor.submit(token, submitTransId, DATAFLOWTYPE, DOCUMENTNAME + "1", DOCUMENTTYPE, byteArray);

			System.out.println(submitTransId);
			// document transaction download - currently defaulted to FRS
			NodeDocument[] nodeDocuments = requestor.downloadAllDocumentsByTransaction(token, submitTransId, "FRS");

			// Two documents are expected because both submits went into the same transaction id.
			assertEquals(nodeDocuments.length, 2);
		}
		catch (Exception e)
		{
			// Any exception, including a connection failure, ends as a bare "failed" and the cause
			// is dropped.
			fail("failed");
		}

	}
}
