package gov.zenleza.cdx.infrastructure.transaction;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.transaction.dao.TransactionDAO;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentStatusVO;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.util.List;

/**
 * Manager class to provide methods to manipulate TransactionVOs.
 */
public class TransactionMgr {
	// Log for the TransactionMgr class
	protected static LogInterface log = LogFactory
			.getLog(TransactionMgr.class.getName());

	/** private constructor to prevent instantiation */
	private TransactionMgr() {

	}

	/**
	 * create transcation with a new GUID
	 * 
	 * @return the created transaction
	 * @throws CDXException
	 */
	public static TransactionVO create() throws CDXException {
		// Both arguments are null, so the record gets a fresh GUID and the RECEIVED status.
		return create(null, null);
	}

	/**
	 * Create a Transaction Record. The transaction record is used for keeping
	 * track of records passed through the Dataflow.
	 * 
	 * @param aTransactionID
	 *            transaction ID to use; a new GUID if null or empty
	 * @param status
	 *            initial status; RECEIVED if null
	 * @return the created transaction
	 * @throws CDXException
	 */
	public static TransactionVO create(String aTransactionID, Status status)
			throws CDXException {
		log.debug("Enter TransactionMgr.createTransaction()");
		TransactionVO transactionVO = new TransactionVO();

		// An empty ID is treated the same as null. Any other value is used as given, with no check
		// here for an existing record.
		if (aTransactionID == null || aTransactionID.equals("")) {
			transactionVO.setTransactionID(GUID.getGUID());
		} else {
			transactionVO.setTransactionID(aTransactionID);
		}

		// A null status falls back to RECEIVED, which the tests rely on.
		if (status == null)
			transactionVO.setStatus(Status.RECEIVED);
		else
			transactionVO.setStatus(status);
		// The creator is always the fixed account "cdxadmin", whoever calls.
		transactionVO.setCreatedBy("cdxadmin");
		// The record is written before the VO is returned, so the returned ID is the one stored.
		TransactionDAO.insert(transactionVO);
		log.debug("Exit TransactionMgr.createTransaction()");
		return transactionVO;
	}

	/**
	 * gets transaction object for corresponding TransactionID.
	 * 
	 * @param aTransactionID
	 *            -- Input TransactionID in String format.
	 * @return transaction objcet
	 * @throws CDXException
	 */
	public static TransactionVO getTransaction(String aTransactionID)
			throws CDXException {
		log.debug("Enter TransactionMgr.getTransaction()");

		// Returns whatever the DAO loads. What happens for an unknown ID is decided there, not
		// here.
		TransactionVO transactionVO = TransactionDAO.load(aTransactionID);
		log.debug("Exit TransactionMgr.getTransaction()");
		return transactionVO;
	}

	/**
	 * Get the transaction histories which match the dataflow and status since
	 * the given date
	 * 
	 * @param dataflow
	 *            The dataflow for which the histories are to be found
	 * @param fromDate
	 *            The date since which the histories are to be found
	 * @param status
	 *            The status of the transactions to be looked for.
	 * @return List of transaction histories
	 * @throws CDXException
	 */
	public static List getTransactionHistoriesSinceDate(DataflowTypeVO dataflow,
			long fromDate, DocumentStatusVO status) throws CDXException {
		return TransactionDAO.getTransactionHistoriesSinceDate(dataflow, fromDate,
				status);
	}
	/**
	 * Get the transaction histories for the given transaction ID
	 * 
	 * @param transactionId
	 *            The transaction for which the histories are to be found
	 * @return List of transaction histories
	 * @throws CDXException
	 */
	public static List getTransactionHistoriesByTransactionId(String transactionId)
		throws CDXException 
	{
		return TransactionDAO
			.getTransactionHistoriesByTransactionId(transactionId);
	}
	
	
	/** This method checks whether a transaction record exists for the input aTransactionID
     *
     * @param aTransactionID -- Input TransactionID in String format.
     * @return boolean - true if a transaction record exists for the TransactionID, false otherwise.
     * @throws CDXException 
     */
    public static boolean isValid(String aTransactionID) throws CDXException
    {
        log.debug("Enter TransactionMgr.isValid()");
        // Only a CDXValidationException from the status lookup counts as "no record". Any other
        // CDXException propagates to the caller rather than returning false.
        try {
            getTransactionStatus(aTransactionID);
        } catch (CDXValidationException ve) {
            log.debug("Exit TransactionMgr.isValid() false");
            return false;
        }

        log.debug("Exit TransactionMgr.isValid() true");
        return true;
    }
    
    /**
     * get transaction status by transaction ID
     * @param aTransactionID
     * @return the transaction status
     * @throws CDXException
     */
    public static Status getTransactionStatus(String aTransactionID) throws CDXException 
    {
       log.debug("Enter TransactionMgr.getTransactionStatus()");
    
        Status status = null;
        
        status = TransactionDAO.getStatus(aTransactionID);
        
        log.debug("Exit TransactionMgr.getTransactionStatus()");
        return status;
    }
    
    /**
     * update transaction record status
     * @param aTransactionID
     * @param aStatus
     * @throws CDXException
     */
    public static void updateTransactionStatus(String aTransactionID, Status aStatus) throws CDXException
    {
        log.debug("Enter TransactionMgr.updateTransactionStatus()");
        // Only the ID, status and updater are set on this VO. The creator and any other fields are
        // left at their defaults when handed to the DAO.
        TransactionVO transactionVO = new TransactionVO();
        transactionVO.setTransactionID(aTransactionID);
        transactionVO.setStatus(aStatus);
        // The updater is the fixed account "cdxadmin", matching the creator set in create.
        transactionVO.setUpdatedBy("cdxadmin");
        TransactionDAO.update(transactionVO);
        log.debug("Exit TransactionMgr.updateTransactionStatus()");
    }
}
