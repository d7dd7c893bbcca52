package gov.zenleza.cdx.infrastructure.document;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.GUID;
import gov.zenleza.cdx.infrastructure.dataflow.DataflowTypeManager;
import gov.zenleza.cdx.infrastructure.document.dao.DocumentDAO;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentStatusVO;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.transaction.Status;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is wrapper class responsible calling the DocumentDAO
 * 
 */
public class DocumentMgr {

    protected static LogInterface log = LogFactory.getLog(DocumentMgr.class.getName());

    /**
     * This is shared by every call to getDocumentName, which is synchronized because the formatter
     * is not thread-safe. The pattern gives a 23-character stamp down to milliseconds.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");

    /**
     * Created in the constructor, so getInstance has to run before any use. Keyed by transaction.
     */
    private static HashMap lists;

    /**
     * 80000 * 1024 = 81,920,000 bytes, the limit on the combined document data. The product fits
     * in int before it is widened to long.
     */
    private static final long maxSize = 80000 * 1024;

    private static DocumentMgr documentMgr;

    /**
     * Lazily builds the single instance. Callers invoke this first so that lists exists.
     */
    private static DocumentMgr getInstance() {
        if (documentMgr == null) {
            documentMgr = new DocumentMgr();
        }
        return documentMgr;
    }

    /**
     * Constructor.
     */
    private DocumentMgr() {
        lists = new HashMap();
    }

    /**
     * Registers the document list for its transaction; not yet implemented
     * beyond that.
     * 
     * @param documentList
     * @throws CDXException
     */
    public static void createDocumentStructure(DocumentList documentList)
            throws CDXException {
        documentMgr = DocumentMgr.getInstance();
        lists.put(documentList.getTransaction(), documentList);
        throw new UnsupportedOperationException(
                "Method createDocumentStructure() not yet implemented.");
    }

    /**
     * Creates the new transaction and saves the docs to the database. If the
     * passed transactionVO is not null and if is valid transaction , then the
     * documents are saved against that transasction. otherwise the new
     * transaction is created and the documents are saved against that.
     * 
     * @param passedTransactionVO
     * @param documentList
     * @return TransactionVO
     * @throws CDXException
     */
    public static TransactionVO createDocuments(TransactionVO passedTransactionVO,
            DocumentList documentList) throws CDXException {
        documentMgr = DocumentMgr.getInstance();
        TransactionVO transactionVO = null;
        // A null transaction or an empty ID means a new transaction is created. Any other ID must
        // already be valid, or nothing is stored.
        if ((passedTransactionVO != null)
                && !(passedTransactionVO.getTransactionID().equals(""))) {
            if (!(TransactionMgr.isValid(passedTransactionVO.getTransactionID()))) {
                log
                        .error("Passed transaction is not valid and cannot be associated with the documents. Documents cannot be stored");
                throw new CDXValidationException(
                        CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_STORAGE);
            } else {
                transactionVO = passedTransactionVO;
            }

        } else {
            transactionVO = TransactionMgr.create();
        }

        try {
            // Each document gets a new GUID, replacing any ID it carried. Its dataflow type must
            // be one of the stored types before it is inserted.
            Iterator it = documentList.getDocuments().iterator();
            DocumentVO vo = null;
            while (it.hasNext()) {
                vo = (DocumentVO) it.next();
                vo.setID(GUID.getGUID());
                DataflowTypeManager.isValid(vo.getDataflowTypeVO());
                DocumentDAO.insert(transactionVO.getTransactionID(), vo);
            }
            return transactionVO;
        } catch (CDXException e) {
            // Only a CDXException leads here. The transaction is marked FAILED and the error is
            // rethrown, but documents inserted earlier in the loop are not removed here.
            TransactionMgr.updateTransactionStatus(transactionVO.getTransactionID(),
                    Status.FAILED);
            log.error("Cannot Insert Documents To The Database", e);
            throw e;
        }
    }

    /**
     * This will return the documents with metadata only.
     * 
     * @param transactionId
     * @return DocumentList
     * @throws CDXException
     */

    public static DocumentList getDocumentsMetaData(String transactionId)
            throws CDXException {
        documentMgr = DocumentMgr.getInstance();
        return DocumentDAO.loadAllDocumentMetaData(transactionId);
    }

    /**
     * this will fetch all the documents for the given transactionID
     * 
     * @param transactionID
     * @return DocumentList
     * @throws CDXException
     */
    public static DocumentList getAllDocuments(String transactionID)
            throws CDXException {
        documentMgr = DocumentMgr.getInstance();
        return DocumentDAO.loadAllDocuments(transactionID);
    }

    /**
     * This wiil fetch all the documents against given transactionID by status.
     * 
     * @param transactionID
     * @param status
     * @return DocumentList
     * @throws CDXException
     */
    public static DocumentList getDocumentsByStatus(String transactionID,
            DocumentStatusVO status) throws CDXException {
        documentMgr = DocumentMgr.getInstance();

        return DocumentDAO.loadDocumentsByStatus(transactionID, status);
    }

    /**
     * validates if the passed list of documents doesnot exceed max size (80M)
     * 
     * @param documentList
     * @throws CDXException
     */
    private static void validateDocumentsSize(DocumentList documentList)
            throws CDXException {
        // Every document must carry data. The check stops at the first document that pushes the
        // running total past maxSize.
        long documentsSize = 0;
        DocumentVO storedDocumentVO = null;
        Iterator iter = documentList.getDocuments().iterator();
        while (iter.hasNext()) {
            storedDocumentVO = (DocumentVO) iter.next();
            documentsSize += storedDocumentVO.getData().length;
            if (documentsSize > maxSize) {
                log.error("Size of the documents exceed max allowed size.");
                throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_SIZE);
            }
        }
    }

    /**
     * This will refer to Document DAO to fetch for matching document by
     * transactionID.
     * 
     * @param transactionID
     * @param documentName
     * @return DocumentVO
     * @throws CDXException
     */
    public static DocumentVO getDocumentByTransactionAndName(String transactionID,
            String documentName) throws CDXException {
        return DocumentDAO.loadDocument(transactionID, documentName);
    }

    /**
     * For all the passed documents it will fetch the matching document. once
     * the complete list of documents is fetched then it will assign it to
     * passed document list docuemnt VOs
     * 
     * @param transactionID
     * @param passedDocumentList
     * @return passedDocumentList
     * @throws CDXException
     */
    public static DocumentList getDocuments(String transactionID,
            DocumentList passedDocumentList) throws CDXException {
        documentMgr = DocumentMgr.getInstance();
        DocumentList documentList = passedDocumentList;
        DocumentVO requestedDocumentVO;
        DocumentVO storedDocumentVO = null;
        long documentsSize = 0;

        // A null list is rejected. An empty list passes and is returned unchanged.
        if (passedDocumentList == null) {
            log.error("Invalid DocumentList is Passed. The list contains zero Documents");
            throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_LIST);
        }
        Iterator iter = documentList.getDocuments().iterator();
        while (iter.hasNext()) {
            requestedDocumentVO = (DocumentVO) iter.next();
            // With a transaction ID, each name is looked up within that transaction. A null or
            // empty ID looks the document up by name alone.
            if ((transactionID != null) && !(transactionID.equals(""))) {
                storedDocumentVO = DocumentDAO.loadDocument(transactionID,
                        requestedDocumentVO.getName());
            } else {
                storedDocumentVO = DocumentDAO.loadDocumentByName(requestedDocumentVO
                        .getName());
            }
            // The total is checked before any data is copied, so when the limit is hit, documents
            // earlier in the list are already filled in. For example, three 30,000,000-byte
            // documents fail on the third, because 90,000,000 > 81,920,000.
            documentsSize += storedDocumentVO.getData().length;
            if (documentsSize > maxSize) {
                log.error("Size of the documents exceed max allowed size.");
                throw new CDXValidationException(CDXErrorCode.INVALID_DOCUMENT_SIZE);
            }
            // Data and ID are copied only after both types match. The requested VO keeps its own
            // name and types.
            validateDocumentRequest(requestedDocumentVO, storedDocumentVO);
            requestedDocumentVO.setData(storedDocumentVO.getData());
            requestedDocumentVO.setID(storedDocumentVO.getID());
        }
        log.debug("Exit DocumentMgr.getDocuments. ");
        return documentList;
    }

    /**
     * Validates the documentType and DataFlowType of the requested Document and
     * the stored Document.
     * 
     * @param requestedDocumentVO
     * @param storedDocumentVO
     * @throws CDXException
     */
    private static void validateDocumentRequest(DocumentVO requestedDocumentVO,
            DocumentVO storedDocumentVO) throws CDXException {
        log.debug("Enter DocumentMgr.validateDocumentRequest");
        boolean dataFlowTypeValidation = true;
        boolean documentTypeValidation = true;
        // The dataflow is compared by its getDataflowType value and the document type by equals.
        // Each combination of mismatches raises its own error code, and a full match returns
        // silently.
        if (!(requestedDocumentVO.getDataflowTypeVO().getDataflowType().equals(storedDocumentVO
                .getDataflowTypeVO().getDataflowType()))) {
            dataFlowTypeValidation = false;
        }
        if (!(requestedDocumentVO.getDocumentType().equals(storedDocumentVO
                .getDocumentType()))) {
            documentTypeValidation = false;
        }
        if (!dataFlowTypeValidation && documentTypeValidation) {
            log
                    .error("DataFlow Type of Requested Document does not match Data Flow Type of stored Dcoument");
            throw new CDXValidationException(CDXErrorCode.DATA_FLOW_TYPE_MISSMATCH);
        }
        if (dataFlowTypeValidation && !documentTypeValidation) {
            log
                    .error("Document Type of Requested Document does not match Document Type of stored Document");
            throw new CDXValidationException(CDXErrorCode.DOCUMENT_TYPE_MISSMATCH);
        }
        if (!dataFlowTypeValidation && !documentTypeValidation) {
            log
                    .error("Data Flow Type of Requested Document and Document Type does not match Data Flow type and Document Type of stored Dcoument");
            throw new CDXValidationException(
                    CDXErrorCode.DOCUMENT_TYPE_AND_DATA_FLOW_TYPE_MISSMATCH);
        }
    }

    public static DocumentVO getDocument(String documentId) throws CDXException {
        return DocumentDAO.loadDocument(documentId);
    }

    public static void updateDocumentStatus(String documentId,
            DocumentStatusVO status) throws CDXException {
        DocumentDAO.updateDocumentStatus(documentId, status);
    }

    public static void updateDocumentDataflowType(String documentId,
            DataflowTypeVO dataflow) throws CDXException {
        DocumentDAO.updateDocumentDataflow(documentId, dataflow);
    }

    public static TransactionVO getTransactionForDocument(String documentId)
            throws CDXException {
        return DocumentDAO.getTransactionForDocument(documentId);
    }

    /**
     * @return the transaction of the document of the id given, or else the transaction of that id;
     *         a Network Node client names either
     */
    public static TransactionVO getTransactionForId(String id) throws CDXException {
        try {
            return DocumentDAO.getTransactionForDocument(id);
        } catch (CDXValidationException noDocument) {
            try {
                return TransactionMgr.getTransaction(id);
            } catch (CDXValidationException noTransaction) {
                throw noDocument;
            }
        }
    }

    public static void deleteDocument(String documentId) throws CDXException {
        DocumentDAO.deleteDocument(documentId);
    }

    public static String createDocument(TransactionVO transaction,
            DocumentVO document) throws CDXException {
        // This applies the same ID assignment and dataflow check as createDocuments, but to one
        // document. It opens no transaction and never marks one FAILED, so the transaction passed
        // in must not be null.
        String documentId = GUID.getGUID();
        document.setID(documentId);
        DataflowTypeManager.isValid(document.getDataflowTypeVO());
        DocumentDAO.insert(transaction.getTransactionID(), document);

        return documentId;

    }

    /**
     * Add the node version and a timestamp to the document name
     * 
     * @param documentName
     * @param nodeVersion
     * @return String
     */
    public static synchronized String getDocumentName(String documentName, String nodeVersion) {
        String timeStamp = null;
        // get Time from the new Date object
        timeStamp = formatter.format(new Date());
        // For example, "report" and "2.0" give "report_2.0_<stamp>.xml", where the stamp follows
        // the formatter pattern.
        return documentName + "_" + nodeVersion + "_" + timeStamp + ".xml";
    }

    public static DocumentList getPayloadDocuments(String transactionId)
            throws CDXException {
        return DocumentDAO.getPayloadDocuments(transactionId);
    }

    public static DocumentList getReportDocuments(String transactionId)
            throws CDXException {
        return DocumentDAO.getReportDocuments(transactionId);
    }
}
