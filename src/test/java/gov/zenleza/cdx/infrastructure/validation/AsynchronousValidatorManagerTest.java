/*
 * Stores a document through DocumentMgr and asks AsynchronousValidatorManager to validate it. It
 * then checks that exactly one task was saved for the transaction and that the task is InProgress.
 * FolderDistributor must have written it as a properties file named after the task ID in its
 * folder. The file must carry the document ID and the return URL under the validation keys.
 */
package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.scheduler.TaskManager;
import gov.zenleza.cdx.infrastructure.scheduler.dao.TaskDAO;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.scheduler.TaskStatus;
import gov.zenleza.cdx.model.validation.AsynchronousDocumentValidationVO;
import gov.zenleza.cdx.stubs.distributor.FolderDistributor;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * An asynchronous validation of a stored document, handed to the distributor of the Validate
 * dataflow (the stand-in FolderDistributor of the tests' user properties).
 */
public class AsynchronousValidatorManagerTest extends TestCase {

    public void testValidateSavesTaskAndDistributesIt() throws Exception {
        DocumentList documents = new DocumentList(new DataflowTypeVO("FRS"));
        documents.addDocument("validate-me.xml", "XML", "FRS", "<a/>".getBytes());
        String transactionId = DocumentMgr.createDocuments(null, documents).getTransactionID();
        // The document ID is read from the list only after createDocuments has run.
        String documentId = ((DocumentVO) documents.getDocuments().iterator().next()).getID();

        AsynchronousValidatorManager.validate(new AsynchronousDocumentValidationVO(documentId, "XML",
                "xml", "schema", "validator", "secret", "http://localhost/return"), null);

        // Tasks are searched by transaction ID, and the search yields task ID strings.
        Collection tasks = TaskDAO.searchForTasksByTransactionId(transactionId);
        assertEquals(1, tasks.size());
        String taskId = (String) tasks.iterator().next();
        // InProgress is expected once the task has been handed to the distributor.
        assertSame(TaskStatus.InProgress, TaskManager.loadTask(taskId).getStatus());
        Properties distributed = new Properties();
        FileInputStream in = new FileInputStream(new File(FolderDistributor.getFolder(), taskId + ".task"));
        try {
            distributed.load(in);
        } finally {
            in.close();
        }
        assertEquals(documentId, distributed.getProperty("validationDocumentId"));
        assertEquals("http://localhost/return", distributed.getProperty("validationSendResultTo"));
    }
}
