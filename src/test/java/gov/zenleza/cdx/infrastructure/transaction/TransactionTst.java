/*
 * Round-trip tests for TransactionMgr, which stores records through TransactionDAO. Each test
 * creates a transaction, reloads it by ID through getTransaction, and checks that the stored
 * status and ID match. testUpdate then changes the status and reloads the record again. Any
 * CDXException fails the test with a message.
 */
package gov.zenleza.cdx.infrastructure.transaction;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TransactionTst extends TestCase {
	public TransactionTst(String name) {
		super(name);

	}

	/**
	 * create() passes nulls on to create(String, Status), so the ID comes from GUID.getGUID() and
	 * the status defaults to RECEIVED; reloading the record checks that both defaults were stored.
	 */
	public void testEmptyCreate() {
		TransactionVO transactionVO = null;
		try {
			transactionVO = TransactionMgr.create();
			TransactionVO transactionVOFromDB = TransactionMgr
					.getTransaction(transactionVO.getTransactionID());
			// Statuses are compared by their toString text, so the check passes when the reloaded
			// Status prints the same as the constant.
			Assert.assertEquals(Status.RECEIVED.toString(), transactionVOFromDB
					.getStatus().toString());
			Assert.assertEquals(transactionVO.getTransactionID(),
					transactionVOFromDB.getTransactionID());
		} catch (CDXException e) {
			Assert.fail("Cannot create transaction");
		}
	}

	public void testCreate() {

		// A fresh GUID on each run keeps the ID apart from records written by earlier runs.
		String someGUID = GUID.getGUID();
		try {
			TransactionMgr.create(someGUID, Status.RECEIVED);
			TransactionVO transactionVOFromDB = TransactionMgr
					.getTransaction(someGUID);
			Assert.assertEquals(Status.RECEIVED.toString(), transactionVOFromDB
					.getStatus().toString());
			Assert.assertEquals(someGUID, transactionVOFromDB
					.getTransactionID());
		} catch (CDXException e) {
			Assert.fail("Cannot create transaction");
		}

	}

	public void testUpdate() {
		String someGUID = GUID.getGUID();
		try {
			TransactionMgr.create(someGUID, Status.RECEIVED);
			TransactionVO transactionVOFromDB = TransactionMgr
					.getTransaction(someGUID);
			Assert.assertEquals(Status.RECEIVED.toString(), transactionVOFromDB
					.getStatus().toString());
			Assert.assertEquals(someGUID, transactionVOFromDB
					.getTransactionID());

			// now update status to processed
			TransactionMgr.updateTransactionStatus(transactionVOFromDB
					.getTransactionID(), Status.PROCESSED);
			// updateTransactionStatus writes a new TransactionVO holding only the ID, status and
			// updater, so reloading checks that the stored row changed.
			TransactionVO transactionVOFromDBAfterUpdate = TransactionMgr
					.getTransaction(someGUID);
			Assert.assertEquals(Status.PROCESSED.toString(),
					transactionVOFromDBAfterUpdate.getStatus().toString());
			Assert.assertEquals(someGUID, transactionVOFromDBAfterUpdate
					.getTransactionID());

		} catch (CDXException e) {
			Assert.fail("Couldnt update transaction");
		}

	}
}
