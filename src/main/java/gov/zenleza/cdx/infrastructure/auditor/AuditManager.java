package gov.zenleza.cdx.infrastructure.auditor;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.jms.JMSManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.auditor.dao.AuditDAO;
import gov.zenleza.cdx.model.auditor.AuditVO;

import java.util.Collection;
import java.util.TreeSet;

/**
 * This class is used to access audit information for transactions handled by components and
 * services running in the CDX system. The transaction are divided into three different categories
 * Success, Failure and Info.
 * 
 */
public class AuditManager {

    /**
     * createAuditEntry only sends to this queue and never writes to the database. saveAuditEntry
     * is the direct write.
     */
    private static final String QUEUE_NAME = "JMSAuditorQueue";

	protected static LogInterface log = LogFactory.getLog(AuditManager.class.getName());

    /**
     * Constructs a new Auditor.
     */
    private AuditManager() {
    }

    /**
     * This method sends the audit information passed to it to the JMS auditor queue. Errors are
     * only logged.
     * 
     */
    public static void createAuditEntry(AuditVO auditInfo) {
        // Every exception is caught and logged, so an entry that cannot be queued is dropped and
        // the caller carries on.
        try {
            JMSManager.sendMessage(QUEUE_NAME, auditInfo);
        }
        catch (CDXException ex) {
            log.error("Problems with sending messages to JMSManager", ex);
        }
        catch (Exception ex) {
            log.error("", ex);
        }
    }

    /**
     * This method stores the audit information in the DB.
     * 
     */
    public static void saveAuditEntry(AuditVO auditInfo) throws CDXException {
        // A null entry is reported as INTERNAL_SERVER_ERROR, not as a validation code specific to
        // audits.
        if (auditInfo == null) {
            throw new CDXValidationException(CDXErrorCode.INTERNAL_SERVER_ERROR, new Exception(
                    "AuditInfo couldn't be NULL"));
        }
        else {
            AuditDAO.insertAuditInfo(auditInfo);
        }
    }

    /**
     * This method searches for a given Audit Id in the database and returns a collection of
     * AuditInfo objects filled with the corresponding audit data
     * 
     * @param auditID
     *            Audit Identifier given by the client
     * @throws CDXValidationException
     * @return Collection object of AuditInfo audit data
     */
    public static Collection getAuditInfoList(String auditID) throws CDXException {
        Collection col = null;
        // Null, empty and whitespace-only ids are rejected. A valid id still reaches the DAO
        // untrimmed.
        if (auditID == null || auditID.trim().equalsIgnoreCase("")) {
            throw new CDXValidationException(CDXErrorCode.INVALID_AUDIT_ID);
        }
        else {
            col = AuditDAO.loadAuditInfoList(auditID);
        }
        return col;
    }

    /**
     * This method searches for a given Transaction ID in the database and returns a collection of
     * AuditInfo objects filled with the corresponding audit data
     * 
     * @param trID
     *            Transaction ID
     * @throws CDXValidationException
     * @return Collection object of AuditInfo objects
     */

    public static Collection searchByTransaction(String trID) throws CDXException {
        Collection col = null;
        // Unlike getAuditInfoList, only null or empty ids are rejected here. A whitespace-only id
        // is passed to the DAO, and the error code differs.
        if (trID == null || trID.equals("")) {
            throw new CDXValidationException(CDXErrorCode.NULL_VALUE_EXCEPTION);
        }
        else {
            col = AuditDAO.loadAuditInfoList(trID);
        }
        return col;
    }

    /**
     * Currently does nothing.
     * 
     * @param auditID
     *            transaction identifier
     */
    public static void convertToFile(String auditID) {
    }

    /**
     * Both loaders return the DAO result as is, with no checks.
     */
    public static TreeSet loadAllActorNames() throws CDXException {
        return AuditDAO.loadAllActorNames();
    }

    public static TreeSet loadAllDataflowNames() throws CDXException {
        return AuditDAO.loadAllDataflowNames();
    }

    /**
     * This method performs a generic search that allows the arguments to be null. In the BLDs, a
     * method similar to this will be written with the specific arguments that the client expects to
     * submit.
     * 
     * @param auditIDs
     * @param clientIPs
     * @param userIDs
     * @param actorIDs
     * @param actionStatuses
     * @param startDate
     *            start date
     * @param endDate
     *            end date
     * 
     * @return Collection
     */
    public static Collection genericSearchByAuditFields(Collection auditIDs, Collection clientIPs,
            Collection userIDs, Collection actorIDs, Collection actionStatuses, Long startDate, Long endDate)
            throws CDXException {

        // This is the same search with docIDs left null; the javadoc above allows null arguments.
        return genericSearchByAuditFields(auditIDs, clientIPs, userIDs, actorIDs, actionStatuses, null, startDate, endDate);
    }

    public static Collection genericSearchByAuditFields(Collection auditIDs, Collection clientIPs,
            Collection userIDs, Collection actorIDs,  Collection actionStatuses, Collection docIDs, Long startDate, Long endDate)
            throws CDXException {

        return AuditDAO.genericSearchByAuditFields(auditIDs, clientIPs, userIDs, actorIDs, actionStatuses, docIDs, startDate, endDate);
    }

    /**
     * This overload puts dataflows between userIDs and actorIDs. Every parameter is a Collection,
     * so swapping them still compiles and silently filters on the wrong field.
     */
    public static Collection genericSearchByAuditFields(Collection auditIDs, Collection clientIPs,
            Collection userIDs, Collection dataflows, Collection actorIDs, Collection actionStatuses, Collection docIDs, Long startDate,
            Long endDate) throws CDXException {

        return AuditDAO.genericSearchByAuditFields(auditIDs, clientIPs, userIDs, dataflows, actorIDs, actionStatuses, docIDs, startDate, endDate);
    }
}
