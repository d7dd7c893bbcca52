package gov.zenleza.cdx.infrastructure.scheduler.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Data access object for TRI ZIP documents and their tasks.
 * 
 */
public class TRITmpDAO {

	// log to use for messages
	protected static LogInterface log = LogFactory.getLog(TRITmpDAO.class
			.getName());

	// SQL template for the TRI documents query
	public static final String SQL_TRI_DOCUMENTS = "select DOCUMENT_ID, t.TASK_ID "
			+ "from cdx_documents d, CDX_TASK_TRANS_NODES t "
			+ "where d.DATAFLOW_TYPE_ID = 'TRI' and d.DOCUMENT_TYPE_ID = 'ZIP' "
			+ "and d.TRANSACTION_ID = t.TRANSACTION_ID ";

	/**
	 * Get all TRI ZIP documents with their task ids from the repository.
	 * 
	 * @return Collection -- Collection of HashMap objects holding DOCUMENT_ID
	 *         and TASK_ID.
	 * @exception CDXException -- problems with DB operations.
	 */
	public static Collection getAllTRIDocuments() throws CDXException {

		// Always returns a list, possibly empty, of one map per matching row; it never returns
		// null.
		Connection con = null;
		PreparedStatement pstmt = null;
		ArrayList col = new ArrayList();
		ResultSet rs = null;
		try {

			con = BaseDAO.getConnection();

			pstmt = con.prepareStatement(SQL_TRI_DOCUMENTS);
			rs = pstmt.executeQuery();

			HashMap valuePairs = null;

			while (rs.next()) {

				// A new map per row is needed; reusing one map would leave every list entry
				// pointing at the last row's values.
				valuePairs = new HashMap();
				valuePairs.put("DOCUMENT_ID", rs.getString("DOCUMENT_ID"));
				valuePairs.put("TASK_ID", rs.getString("TASK_ID"));

				col.add(valuePairs);
			}

			return col;

		} catch (CDXException e) {

			// CDXException passes through unchanged so it is not rewrapped as the generic internal
			// error below.
			throw e;
		} catch (Exception e) {
			log.error("Couldn't perform Advanced Task Search!", e);
			throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR,
					new Exception("Couldn't perform Advanced Task Search!"
							+ " Error:" + e.getMessage()));
		} finally {
			// A close failure is ignored so that the connection below is still released.
			try {
				if (rs != null)
					rs.close();

				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e_sql) {
			}

			BaseDAO.closeConnection(con);
		}
	}
}
