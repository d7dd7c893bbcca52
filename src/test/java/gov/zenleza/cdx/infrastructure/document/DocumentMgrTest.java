/*
 * JUnit 3 tests that run DocumentMgr against the live document and transaction stores. Each test
 * builds DocumentVO lists with createDocumentList, stores them through DocumentMgr.createDocuments
 * (a null transaction makes it open a new one), then reads, updates or deletes through the static
 * DocumentMgr calls. Checks compare counts, stored bytes and the CDXErrorCode carried by a thrown
 * CDXException. The tests share no fields, and each stores under its own new transaction, so
 * lookups by transaction see only that test's rows.
 */
package gov.zenleza.cdx.infrastructure.document;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentStatusVO;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DocumentMgrTest extends TestCase {
    public DocumentMgrTest()    // constructor name should match file name
    {
        super( "DocumentMgrTest" );    // test class name string should match 
                    // constructor name
    }

    /**
     * TestCase uses this name to pick the test method it runs by reflection when a suite builds
     * one instance per test.
     */
    public DocumentMgrTest(String name)    // constructor name should match file name
    {
        super( name );
    }

    public void testCreateDocuments(){
        // Any exception, checked or runtime, becomes a test failure with this fixed message.
        try {
            // Uses row 0 with data. The null transaction makes createDocuments open a new one.
            createDocuments(0);
        } catch (Exception e) {
            Assert.fail("Cannot create documents");
        }        
    }
    
    /**
     * Returns the new transaction that createDocuments opened, so callers can look up the stored
     * rows by its ID.
     */
    private TransactionVO createDocuments(int i) throws CDXException{
        TransactionVO transactionVO = null;
        DocumentList documentList = createDocumentList(i, true);
        transactionVO = DocumentMgr.createDocuments(null,documentList);
        System.out.println("transaction: " + transactionVO.getTransactionID() );
        return transactionVO;
    }

    /**
     * row must be 0, 1 or 2. Each row supplies three names, types and payloads, so every list
     * holds three documents. Without data, each VO is built without bytes.
     */
    private DocumentList createDocumentList(int row, boolean isDataRequired) throws CDXException{
        // The three tables are read with the same [row][k] indexes, so documentTypes, name and
        // data line up column by column.
        DocumentType [][] documentTypes ={{DocumentType.XML,DocumentType.FLAT,DocumentType.BINARY},
                                  {DocumentType.OTHER,DocumentType.XML,DocumentType.BINARY},
                                  {DocumentType.XML,DocumentType.FLAT,DocumentType.OTHER}};
        // Other tests look up row 0 by name: DocA1 is stored as XML with the first payload, DocA2
        // as FLAT with the second.
        String [][] name ={{"DocA1","DocA2","DocA3"},
                           {"DocB1","DocB2","DocB3"},
                           {"Leto","Zima","Osyen"}};
        String [][] data ={{"Ochen krupny kaban","Bilyardist i lubitel poest'","Shibko umny"},
                    {"Krasavitsa narodnaya","Pobeditel' vseh kastrul'","Razgovorchivy Myshonok"},
                    {"prishlo s dojdyami","lyutaya razygralas'","listya jeltye..."}};
        // "TEST" must exist as a stored dataflow type. Otherwise DataflowTypeManager.isValid
        // rejects the documents and createDocuments marks the new transaction FAILED.
        DocumentList documentList =new DocumentList(new DataflowTypeVO("TEST"));
       
        DocumentVO document =null;   
        // Three passes, one per column in each row of the tables.
        for (int k=0;k<3;k++){
            document = null;   
            if (isDataRequired){  
                // The payload is the string's bytes in the platform default charset.
                document = new DocumentVO(null, name[row][k], documentTypes[row][k], new DataflowTypeVO("TEST"), data[row][k].getBytes());
            } else 
                document = new DocumentVO(null, name[row][k], documentTypes[row][k], new DataflowTypeVO("TEST"));    
            documentList.addDocument(document);
        }
    return documentList;
    }

    public void testReadUpdateAndDelete() throws CDXException {
        DocumentList list = createDocumentList(0, true);
        String tx = DocumentMgr.createDocuments(null, list).getTransactionID();
        // The IDs can be read from these same VO objects because createDocuments sets each new
        // GUID on them in place.
        DocumentVO[] docs = (DocumentVO[]) list.getDocuments().toArray(new DocumentVO[3]);
        // Marks only the third document as REPORT, so the counts below split the three as one
        // report and two payloads.
        DocumentMgr.updateDocumentStatus(docs[2].getID(), new DocumentStatusVO(Status.REPORT.toString()));
        assertEquals(1, DocumentMgr.getReportDocuments(tx).getDocuments().size());
        assertEquals(2, DocumentMgr.getPayloadDocuments(tx).getDocuments().size());
        // The two untouched documents are expected to still have the status "CREATED" they were
        // stored with.
        assertEquals(2, DocumentMgr.getDocumentsByStatus(tx, new DocumentStatusVO("CREATED")).getDocuments().size());
        // Unlike createDocuments, this update runs no DataflowTypeManager.isValid check before
        // changing the stored type.
        DocumentMgr.updateDocumentDataflowType(docs[0].getID(), new DataflowTypeVO("NEI"));
        DocumentVO stored = DocumentMgr.getDocumentByTransactionAndName(tx, "DocA1");
        assertEquals("NEI", stored.getDataflowTypeVO().getDataflowType());
        // new String uses the platform default charset, the same one getBytes used when the list
        // was built, so the text matches exactly.
        assertEquals("Ochen krupny kaban", new String(stored.getData()));
        assertEquals(tx, DocumentMgr.getTransactionForDocument(docs[1].getID()).getTransactionID());
        DocumentMgr.deleteDocument(docs[1].getID());
        // One of the three was deleted, so two remain under the transaction.
        assertEquals(2, DocumentMgr.getAllDocuments(tx).getDocuments().size());
        // The metadata load leaves the data bytes null.
        assertNull(((DocumentVO) DocumentMgr.getDocumentsMetaData(tx).getDocuments().iterator().next()).getData());
    }

    /**
     * A download request is filled from the stored document of the same name, type and dataflow.
     */
    public void testGetDocuments() throws CDXException {
        String tx = DocumentMgr.createDocuments(null, createDocumentList(0, true)).getTransactionID();
        DocumentList requested = new DocumentList(new DataflowTypeVO("TEST"));
        // This request matches DocA2 in name, type (FLAT) and dataflow (TEST), and it carries no
        // data of its own.
        requested.addDocument(new DocumentVO(null, "DocA2", DocumentType.FLAT, new DataflowTypeVO("TEST")));
        // getDocuments fills the data and ID into the request VO itself and returns the same list.
        DocumentVO filled = (DocumentVO) DocumentMgr.getDocuments(tx, requested).getDocuments().iterator().next();
        assertEquals("Bilyardist i lubitel poest'", new String(filled.getData()));
        assertEquals(tx, DocumentMgr.getTransactionForDocument(filled.getID()).getTransactionID());

        // Each mismatch combination maps to its own code in validateDocumentRequest: type only,
        // dataflow only, then both.
        assertRequestRefused(tx, "DocA2", DocumentType.XML, "TEST", CDXErrorCode.DOCUMENT_TYPE_MISSMATCH);
        assertRequestRefused(tx, "DocA2", DocumentType.FLAT, "NEI", CDXErrorCode.DATA_FLOW_TYPE_MISSMATCH);
        assertRequestRefused(tx, "DocA2", DocumentType.XML, "NEI", CDXErrorCode.DOCUMENT_TYPE_AND_DATA_FLOW_TYPE_MISSMATCH);
        // The test expects the lookup of an unknown name to fail with this code before any size or
        // type check runs.
        assertRequestRefused(tx, "DocA9", DocumentType.FLAT, "TEST", CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT);
    }

    /**
     * A request that is accepted fails the test. Exceptions other than CDXException are not caught
     * here and end the test as an error.
     */
    private void assertRequestRefused(String tx, String name, DocumentType type, String dataflow,
            CDXErrorCode expected) {
        DocumentList requested = new DocumentList(new DataflowTypeVO(dataflow));
        requested.addDocument(new DocumentVO(null, name, type, new DataflowTypeVO(dataflow)));
        try {
            DocumentMgr.getDocuments(tx, requested);
            fail("Request of " + name + " accepted");
        } catch (CDXException e) {
            assertEquals(expected, e.getCDXErrorCode());
        }
    }

    public void testUnknownDocumentTransactionAndDataflow() throws CDXException {
        try {
            DocumentMgr.getDocument("no-such-document");
            fail("Unknown document found");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.INVALID_DOCUMENT_ID, e.getCDXErrorCode());
        }
        // A non-empty ID makes createDocuments check TransactionMgr.isValid before it stores any
        // document.
        TransactionVO unknown = new TransactionVO();
        unknown.setTransactionID("no-such-transaction");
        try {
            DocumentMgr.createDocuments(unknown, createDocumentList(1, true));
            fail("Documents stored under an unknown transaction");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_STORAGE, e.getCDXErrorCode());
        }
        // This transaction is valid, so the failure comes later, from the dataflow check inside
        // the loop of createDocuments.
        TransactionVO transaction = TransactionMgr.create();
        DocumentList list = new DocumentList(new DataflowTypeVO("NO_SUCH_FLOW"));
        list.addDocument(new DocumentVO(null, "Doc", DocumentType.XML, new DataflowTypeVO("NO_SUCH_FLOW"), "<a/>".getBytes()));
        try {
            DocumentMgr.createDocuments(transaction, list);
            fail("Document of an unknown dataflow stored");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.INVALID_DATA_FLOW_TYPE, e.getCDXErrorCode());
        }
        // Because that error was a CDXException, createDocuments marked the transaction FAILED
        // before rethrowing. The statuses are compared as strings.
        assertEquals(Status.FAILED.toString(),
                TransactionMgr.getTransactionStatus(transaction.getTransactionID()).toString());
    }
}
