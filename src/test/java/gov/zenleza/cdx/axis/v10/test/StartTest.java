package gov.zenleza.cdx.axis.v10.test;

import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.io.FileInputStream;

/**
 * Runs selected NetworkNodeTestCase tests.
 */
public class StartTest
{
	protected static LogInterface log = LogFactory.getLog(StartTest.class.getName());

	/**
	 * Creates a new StartTest object.
	 */
	public StartTest()
	{
		// One instance runs both calls in order, so any state the auth step leaves is still there
		// for submit.
		NetworkNodeTestCase unitTest = new NetworkNodeTestCase();

		// Authenticate with the node
		unitTest.test1NetworkNodePortTypeAuth();

		// Submit documents to the node
		unitTest.test2NetworkNodePortTypeSubmit();
	}

	public static void main(String[] argv)
	{
		new StartTest();
	}

	/**
	 * Only the query and SQL-execute steps are guarded; their exceptions are logged by message and
	 * the remaining steps still run.
	 */
	private void testAllMethods()
	{
		NetworkNodeTestCase test = new NetworkNodeTestCase();

		// Ping the node to ensure that it is alive and well
		test.test8NetworkNodePortTypeNodePing();

		// Authenticate with the node
		test.test1NetworkNodePortTypeAuth();

		// Submit documents to the node
		test.test2NetworkNodePortTypeSubmit();

		// Check the status of the submission
		test.testSubmitNetworkNodePortTypeGetStatus();

		// Poll the node for responses
		test.test4NetworkNodePortTypeNotify();

		// Download the actual responses
		test.test5NetworkNodePortTypeDownload();

		// Can execute arbitrary sql queries
		try
		{
			test.test6NetworkNodePortTypeQuery();
		}
		catch (Exception e)
		{
			log.error("test.test6NetworkNodePortTypeQuery() Exception:" + e.getMessage());
		}

		try
		{
			test.test7NetworkNodePortTypeSQLExecute();
		}
		catch (Exception e)
		{
			log.error("test.test7NetworkNodePortTypeSQLExecute() Exception:" + e.getMessage());
		}

		// Get a list of the data flows and document from the service that are configured for submission
		test.test9NetworkNodePortTypeGetServices();
	}

	private void testDownloadMethod()
	{
		NetworkNodeTestCase test = new NetworkNodeTestCase();

		// authenticate
		test.test1NetworkNodePortTypeAuth();
		test.test5NetworkNodePortTypeDownload();
	}

	/**
	 * Builds FLAT, XML and BIN documents in slots 0 to 2; with loadData false their content is
	 * left unset.
	 */
	private NodeDocument[] loadFiles(boolean loadData)
	{
		// Create a submission document array
		NodeDocument[] docs = new NodeDocument[3];
		NodeDocument doc = null;

		// Create the first document and send it as a flat text file
		doc = new NodeDocument();
		doc.setName("File0");
		doc.setType("FLAT");

		if (loadData)
		{
			doc.setContent("This is plain text".getBytes());
		}

		docs[0] = doc;

		// Create the second document and send it in as an XML file
		doc = new NodeDocument();
		doc.setName("File1");
		doc.setType("XML");

		if (loadData)
		{
			// Paths are relative to the working directory; a missing file leaves the content null.
			doc.setContent(loadFile("build.xml"));
		}

		docs[1] = doc;

		// Create the third document and send it as a Binary file
		doc = new NodeDocument();
		doc.setName("File2");
		doc.setType("BIN");

		if (loadData)
		{
			doc.setContent(loadFile("s.jar"));
		}

		docs[2] = doc;

		return docs;
	}

	/**
	 * Returns the file bytes, or null after logging when the file cannot be opened or read.
	 */
	private byte[] loadFile(String fileName)
	{
		FileInputStream f = null;
		byte[] out = null;

		try
		{
			f = new FileInputStream(fileName);

			if (f != null)
			{
				out = new byte[f.available()];
				f.read(out);
			}
			else
			{
				log.debug("File '" + fileName + "' is empty");
			}
		}
		catch (Exception e)
		{
			log.error("Could not loadFile.", e);
		}
		finally
		{
			try { if (f != null) f.close(); } catch (Exception e) {}
		}

		return out;
	}

	private void printMe(NodeDocument doc)
	{
	}

	private void test()
	{
	}
}
