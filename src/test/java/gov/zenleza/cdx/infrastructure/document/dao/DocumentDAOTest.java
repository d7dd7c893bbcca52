/*
 * JUnit tests that round-trip DocumentVO objects through DocumentDAO. Each test gets a transaction
 * from TransactionMgr, deletes any row with the test ID, inserts, then reads back by ID, by
 * transaction and name, or as the whole list for the transaction. It checks the result with
 * compareDocument and deletes the rows again. Test objects come from createTestDocumentObject, and
 * every data byte is 111.
 */
package gov.zenleza.cdx.infrastructure.document.dao;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.util.Arrays;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DocumentDAOTest extends TestCase {

	public DocumentDAOTest(String name) {
		super(name);
	}

	public void setUp() {     
	}
	
	
	
	public void testGetDocumentById() {
		DocumentVO voToInsert = createTestDocumentObject("doc1");
		DocumentVO resultDocument = null;
		TransactionVO tr = null; 
		 try {
		 	// If creation fails, Assert.fail throws, so the test ends before a null tr is
		 	// dereferenced further down.
		 	tr = TransactionMgr.create();
		 } catch (CDXException e) {
			Assert.fail("TransactionMgr failed while trying to create exception");
		   
		 }
		try { 
			// Clears a row with the same ID before inserting. CDXValidationException is swallowed
			// so an absent row does not fail the test. Any other CDXException reaches the outer
			// catch and fails it.
			try {
				DocumentDAO.deleteDocument(voToInsert.getID());
			} 	catch(CDXValidationException vE) {
				//swallow on purpose
			}
			DocumentDAO.insert(tr.getTransactionID() , voToInsert);
			resultDocument = DocumentDAO.loadDocument(voToInsert.getID());
			Assert.assertTrue( compareDocument(voToInsert, resultDocument));
			// Beyond the field comparison, a freshly inserted document must load back with the
			// status id "CREATED".
			assertEquals(resultDocument.getStatus().getId(), "CREATED");
			DocumentDAO.deleteDocument(voToInsert.getID());
		} catch (CDXException e) {
			Assert.fail("Test failed");
		}

	}
	
	public void testLoadDocument() {
		DocumentVO voToInsert = createTestDocumentObject("doc1");
		DocumentVO resultDocument = null;
		TransactionVO tr = null; 
		 try {
		 	tr = TransactionMgr.create();
		 } catch (CDXException e) {
			Assert.fail("TransactionMgr failed while trying to create exception");
		   
		 }
		try { 
			try {
				DocumentDAO.deleteDocument(voToInsert.getID());
			} 	catch(CDXValidationException vE) {
				//swallow on purpose
			}
			DocumentDAO.insert(tr.getTransactionID() , voToInsert);
			resultDocument = DocumentDAO.loadDocument(voToInsert.getID());
			Assert.assertTrue( compareDocument(voToInsert, resultDocument));
			DocumentDAO.deleteDocument(voToInsert.getID());
		} catch (CDXException e) {
			Assert.fail("Test failed");
		}

	}
	
	
	public void testLoadDocumentByTransactionAndName() {
		DocumentVO voToInsert = createTestDocumentObject("doc2");
		DocumentVO resultDocument = null;
		
		TransactionVO tr = null; 
		 try {
			 tr = TransactionMgr.create();
		 } catch (CDXException e) {
			Assert.fail("TransactionMgr failed while trying to create exception");
		   
		 }
		try {
			
			try {
				DocumentDAO.deleteDocument(voToInsert.getID());
			} 	catch(CDXValidationException vE) {
				//swallow on purpose
			}
			DocumentDAO.insert(tr.getTransactionID() , voToInsert);
			// The lookup by name works here because createTestDocumentObject sets the name equal
			// to the ID, "doc2".
			resultDocument = DocumentDAO.loadDocument(tr.getTransactionID(), voToInsert.getName());
			Assert.assertTrue( compareDocument(voToInsert, resultDocument));
			DocumentDAO.deleteDocument(voToInsert.getID());
		} catch (CDXException e) {
			Assert.fail("Test failed");
		}

	}
	public void testLoadAllDocumentByTransaction() {
		DocumentVO voToInsert1 = createTestDocumentObject("doc12");
		DocumentVO voToInsert2 = createTestDocumentObject("doc13");
		DocumentList resultDocumentList = null;
		Iterator it = null;
		DocumentVO resultDocument = null; 
		TransactionVO tr = null; 
		 try {
			 tr = TransactionMgr.create();
		 } catch (CDXException e) {
			Assert.fail("TransactionMgr failed while trying to create exception");
		   
		 }
		try { 
			try {
				DocumentDAO.deleteDocument(voToInsert1.getID());
				DocumentDAO.deleteDocument(voToInsert2.getID());
			}  catch(CDXValidationException vE) {
				//swallow on purpose
			}
			
			DocumentDAO.insert(tr.getTransactionID() , voToInsert1);
			DocumentDAO.insert(tr.getTransactionID() , voToInsert2);
			resultDocumentList = DocumentDAO.loadAllDocuments(tr.getTransactionID());
			
			it = resultDocumentList.getDocuments().iterator();
			// Any loaded document whose ID is not "doc12" is compared against "doc13". An
			// unexpected third document in the transaction therefore fails the assertion instead
			// of being skipped.
			while (it.hasNext()) {
				resultDocument = (DocumentVO)it.next();
				if (resultDocument.getID().equals(voToInsert1.getID())) {
					Assert.assertTrue( compareDocument(voToInsert1, resultDocument));
				} else {
					Assert.assertTrue( compareDocument(voToInsert2, resultDocument));
				}
				
			}

			// Cleans up both inserted rows in one call by transaction, rather than deleting each
			// ID.
			DocumentDAO.deleteAllDocumentsForTransaction(tr.getTransactionID());
		} catch (CDXException e) {
			Assert.fail("Test failed");
		}

	}
	public void testInsertLongDocument() {
		DocumentVO vo = createTestDocumentObject("doc3");
		DocumentVO documentRead = null;
		TransactionVO tr = null; 
		 try {
			 tr = TransactionMgr.create();
		 } catch (CDXException e) {
			Assert.fail("TransactionMgr failed while trying to create exception");
		   
		 }
		 // Replaces the default 10,240-byte payload with 1024 × 1024 = 1,048,576 bytes. This
		 // checks that a large payload survives insert and load unchanged.
		 byte[] array   = new byte[1024 * 1024];//create 1 Mb payload
		 byte    bt =111;
		 Arrays.fill(array, bt );
		 vo.setData(array);  	
		try { 
			try {
				DocumentDAO.deleteDocument(vo.getID());
			} 	catch(CDXValidationException vE) {
				//swallow on purpose
			}
			DocumentDAO.insert(tr.getTransactionID(), vo);
			documentRead = DocumentDAO.loadDocument(vo.getID());
			Assert.assertTrue( compareDocument(vo, documentRead));
			DocumentDAO.deleteDocument(vo.getID());
		} catch (CDXException e) {
			Assert.fail("DAO Exception occured");
		}
	}
	/**
	 * Builds an XML document for the "NEI" dataflow, using the argument as both ID and name, with
	 * a 10,240-byte payload of the value 111.
	 */
	private DocumentVO createTestDocumentObject(String name) { 
		DocumentVO vo = new DocumentVO();
		vo.setDataFlowType(new DataflowTypeVO("NEI"));
		vo.setDocumentType(DocumentType.XML);
		vo.setID(name);
		vo.setName(name);
		byte[] array   = new byte[10240];
		byte    bt =111;
		Arrays.fill(array, bt );
		vo.setData(array);   
		return vo;
	}
	/**
	 * Returns false at the first differing field, checked in order: dataflow type, name, document
	 * type, ID, data.
	 */
	private boolean compareDocument(DocumentVO doc1, DocumentVO doc2) {
		if (!doc1.getDataflowTypeVO().getDataflowType().equals(doc2.getDataflowTypeVO().getDataflowType())) {
			return false;
		}
		if (!doc1.getName().equals(doc2.getName())) {
			return false;
		}
		// Document types are compared by reference with !=, so the loaded object must return the
		// same DocumentType instance, not merely an equal one.
		if (doc1.getDocumentType() != doc2.getDocumentType()) {
			return false;
		}
		if (!doc1.getID().equals(doc2.getID())) {
			return false;
		}
		// Arrays.equals checks length and every byte, so a truncated or padded payload makes the
		// comparison fail.
		if (!Arrays.equals(doc1.getData(), doc2.getData())) {
			return false;
		}
		return true;
	}

}
