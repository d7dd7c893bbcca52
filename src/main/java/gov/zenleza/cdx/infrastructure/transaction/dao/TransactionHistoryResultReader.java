package gov.zenleza.cdx.infrastructure.transaction.dao;

import gov.zenleza.cdx.model.transaction.DocumentHistory;
import gov.zenleza.cdx.model.transaction.TransactionHistory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.ResultReader;

/**
 * Provide result rows to objects as they are read. Our reader supports
 * storing information about the document ids for the current transaction
 * using the row information to supplement the transaction status, dates,
 * etc
 * 
 */
public class TransactionHistoryResultReader implements ResultReader {

	/**
	 * Keyed by transaction_id, holding one TransactionHistory per key.
	 */
	protected Map results;
	
    /**
     * Creates a reader with an empty map of transactionId => TransactionHistory
     */
    public TransactionHistoryResultReader() {
        super();
        this.results = new HashMap();
    }

    /**
     * @return Returns the results.
     */
    public List getResults() {
        // Returns a new list on each call. Its order follows HashMap iteration, so the SQL's
        // CREATED_TM ordering is not kept.
        return new ArrayList(results.values());
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.jdbc.core.ResultReader#processRow(java.sql.ResultSet)
	 */
	public void processRow(ResultSet rs) throws SQLException  {
		// Called once per row. Each row adds exactly one DocumentHistory, so a document joined
		// twice appears twice.
		TransactionHistory transaction;
		String transactionId = rs.getString("transaction_id");
		// Transaction-level fields come from the first row seen for an id. Later rows only add a
		// document.
		if (results.containsKey(transactionId)) {
		    transaction = (TransactionHistory) results.get(transactionId);
		} else {
		    transaction = new TransactionHistory();
		    transaction.setId(transactionId);
		    transaction.setStatus(rs.getString("trans_status_id"));
		    transaction.setDataflow(rs.getString("dataflow_type_id"));
		    transaction.setCreationTime(rs.getTimestamp("created_tm"));
		    results.put(transactionId, transaction);
		}
		DocumentHistory document = new DocumentHistory();
		document.setId(rs.getString("document_id"));
		document.setName(rs.getString("document_name_tx"));
		document.setStatus(rs.getString("validation_status_id"));
		document.setType(rs.getString("document_type_id"));
		transaction.getDocuments().add(document);
	}

}
