/*
 * Runs TransactionDAO against a real database: an insert, load and delete round trip, a load of an
 * unknown id, fifty inserts under fresh GUIDs, and a status update. Tests with fixed ids first
 * delete any leftover row and ignore the error delete raises when none exists, so a failed earlier
 * run does not break the insert. Each test deletes what it inserted so the table ends as it began.
 */
package gov.zenleza.cdx.infrastructure.transaction.dao;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TransactionDAOTest extends TestCase {
	public TransactionDAOTest() {
		super("TransactionDAOTest");
	}

	public TransactionDAOTest(String name) {
		super(name);
	}

	public void setUp() {
	}

	/**
	 * Fails on any CDXException; if insert or load throws, the delete is skipped and the fixed id
	 * "testID" stays in the table.
	 */
	public void testLoad() {
		try {
			TransactionVO vo = new TransactionVO();
			vo.setCreatedBy("testuser");
			vo.setTransactionID("testID");
			vo.setStatus(Status.RECEIVED);
			// first insert then attempt to load
			TransactionDAO.insert(vo);
			TransactionDAO.load("testID");
			//delete inserted
			TransactionDAO.delete("testID");
		} catch (CDXException daoException) {
			daoException.printStackTrace(); 
			Assert.fail("DAO Exception occured");
		}
	}

	/**
	 * CDXValidationException is caught before the general CDXException, so only a "not found" from
	 * load passes and any other CDX failure fails the test.
	 */
	public void testLoadInvalid() {
		try {
			// try to load using invalid id. exception should occur
			TransactionDAO.load("INVALIDID_PASSED_IN");
			Assert.fail("exception Should have occured");
		} catch (CDXValidationException e) {
			// run through
		} catch (CDXException e) {
			Assert.fail("DAO Exception occured");
		}
	}
	
	public void testInsert(){
		TransactionVO vo = new TransactionVO();
		vo.setCreatedBy("testuser");
		vo.setTransactionID("TestInsertId");
		vo.setStatus(Status.RECEIVED);
		try {
			// Clears a row left by an earlier run, since an insert of an existing id would throw.
			try{
				TransactionDAO.delete(vo.getTransactionID());
			}
			catch(CDXException ex){
				
			}
			TransactionDAO.insert(vo);
			TransactionDAO.delete(vo.getTransactionID());
		} catch (CDXException e) {
			Assert.fail("DAO Exception occured");
		}
	}
	
	public void testManyInsert(){
		// Each of the fifty rounds uses a new GUID, so the pre-delete normally finds nothing and
		// its error is ignored.
		for (int i=0;i<50;i++){
			TransactionVO vo = new TransactionVO();
			vo.setCreatedBy("testuser");
			vo.setTransactionID(GUID.getGUID());
			vo.setStatus(Status.RECEIVED);
			try {
				try{
					TransactionDAO.delete(vo.getTransactionID());
				}
				catch(CDXException ex){
				
				}
				TransactionDAO.insert(vo);
                TransactionDAO.delete(vo.getTransactionID());
			} catch (CDXException e) {
				Assert.fail("DAO Exception occured");
			}
		}
	}
	
	public void testUpdate(){
	    TransactionVO vo = new TransactionVO();
        vo.setCreatedBy("testuser");
        vo.setTransactionID("TestUpdateId");
        vo.setStatus(Status.RECEIVED);
        try {
            try{
                TransactionDAO.delete(vo.getTransactionID());
            }
            catch(CDXException ex){
            
            }
            TransactionDAO.insert(vo);
            // The status is changed between insert and update so that update writes a different
            // value to the existing row.
            vo.setStatus(Status.FAILED);
            TransactionDAO.update(vo);
            TransactionDAO.delete(vo.getTransactionID());
        } catch (CDXException e) {
            Assert.fail("DAO Exception occured");
        }	    
	}
}
