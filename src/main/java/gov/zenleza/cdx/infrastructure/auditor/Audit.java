package gov.zenleza.cdx.infrastructure.auditor;

import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.commons.util.tools.Caller;
import gov.zenleza.cdx.model.auditor.ActionStatus;
import gov.zenleza.cdx.model.auditor.AuditAction;
import gov.zenleza.cdx.model.auditor.AuditActor;
import gov.zenleza.cdx.model.auditor.AuditVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;

/**
 * This class is used by the services and components to create audit information and hand it
 * to the AuditManager. Depending upon the status of the action the 'ActionStatus' is passed to
 * the underlying AuditManager.
 * <p>
 * Use:
 * 
 * <pre>
 *  Audit auditer = new Audit(fqcn);
 *  auditer.info(auditID, description, auth);
 *  auditer.failure(auditID, description, ex, auth);
 *  auditer.success(auditID, description, auth);
 * </pre>
 * 
 * <p>
 * Failures will create an audit with the exception (stack trace) information.
 * 
 */
public class Audit {
	
	protected static LogInterface log = LogFactory.getLog(Audit.class.getName());

    /**
     *  The actor of this invokation
     */
    private AuditActor actor;

    private String fqcn;

    private final static String AUDITOR_CLASS_TO_ACTORS_CATEGORY_KEY = "AuditorClassToActorsMapping";
    
    private final static String AUDITOR_CATEGORY_KEY = "Auditor";

    
    /**
     *  This should be the user to store in the database if no client userid is available 
     */
    public static final String DEFAULT_USER_ID;
    
    /**
     *  This should be the IP to store in the database if no client IP is available 
     */
    public static final String DEFAULT_IP;
    
    /**
     *  This should be the transaction id to store in the database if none is given 
     */
    public static final String DEFAULT_TRANSACTION_ID;

    static {
    	// Read once, when the class loads, from the "Auditor" category, so later property changes
    	// are not seen by these defaults.
    	DEFAULT_USER_ID = CDXPropertyManager.getProperty(AUDITOR_CATEGORY_KEY, "DefaultUserId", "operator@auditor.example");
    	DEFAULT_IP = CDXPropertyManager.getProperty(AUDITOR_CATEGORY_KEY, "DefaultIp", "127.0.0.1");
    	DEFAULT_TRANSACTION_ID = CDXPropertyManager.getProperty(AUDITOR_CATEGORY_KEY, "DefaultTransactionId", "Unknown");
    }
    
    /**
     * Creates a new Audit object.
     * 
     * @param fqcn
     *            the fully qualified class name
     */
    public Audit(String fqcn) {
        this.fqcn = fqcn;
        // Unmapped class names get the actor "Undefined Component" rather than failing. The actor
        // is fixed for the life of this object.
        String auditorActorName = CDXPropertyManager.getProperty(this.AUDITOR_CLASS_TO_ACTORS_CATEGORY_KEY, fqcn, "Undefined Component");
        actor = new AuditActor(auditorActorName);
    }

    /**
     * 
     * @param transactionId
     * @param message
     */
    public void success(String transactionId, String message) {
        // The auth token is null here, so the entry records DEFAULT_USER_ID and DEFAULT_IP.
        this.success(transactionId, message, null);
    }

    /**
     * 
     * @param transactionId
     * @param message
     * @param ex
     */
    public void failure(String transactionId, String message, Throwable ex) {
        this.failure(transactionId, message, ex, null);
    }

    /**
     * 
     * @param transactionId
     * @param message
     */
    public void info(String transactionId, String message) {
        this.info(transactionId, message, null);
    }

    /**
     * 
     * @param transactionId
     * @param message
     * @param auth
     */
    public void success(String transactionId, String message, AuthTokenVO auth) {
        AuditVO vo = this.prepareBasicAuditVO(transactionId, message, auth);
        vo.setActionStatus(ActionStatus.getObjectById("success"));
        // Entries are only queued, and send errors are logged inside AuditManager, so a lost audit
        // never reaches the caller as an exception.
        AuditManager.createAuditEntry(vo);
    }

    /**
     * 
     * @param transactionId
     * @param message
     * @param ex
     * @param auth
     */
    public void failure(String transactionId, String message, Throwable ex, AuthTokenVO auth) {
        AuditVO vo = this.prepareBasicAuditVO(transactionId, message, auth);
        vo.setActionStatus(ActionStatus.getObjectById("failure"));
        // The exception is stored only for failures; success and info entries never carry one.
        vo.setErrorDescr(ex);
        AuditManager.createAuditEntry(vo);
    }

    /**
     * 
     * @param transactionId
     * @param message
     * @param auth
     */
    public void info(String transactionId, String message, AuthTokenVO auth) {
        AuditVO vo = this.prepareBasicAuditVO(transactionId, message, auth);
        vo.setActionStatus(ActionStatus.getObjectById("info"));
        AuditManager.createAuditEntry(vo);
    }

    /**
     * Builds the audit entry, falling back to the default ids and IP where none are given.
     * 
     * @param transactionId
     * @param message
     * @param auth
     * @return the prepared audit entry
     */
    private AuditVO prepareBasicAuditVO(String transactionId, String message, AuthTokenVO auth) {
        AuditVO vo = new AuditVO();
        // Null or empty ids fall back to DEFAULT_TRANSACTION_ID, so all such entries share one id.
        // A whitespace-only id is kept as given.
        if (transactionId != null && transactionId.length() > 0)
            vo.setAuditID(transactionId);
        else
            vo.setAuditID(this.DEFAULT_TRANSACTION_ID);
        
        vo.setDescription(message);
        vo.setActorName(actor);
        // The time is taken when the entry is built on the caller's thread, before it is queued,
        // not when it is stored.
        vo.setAuditDate(System.currentTimeMillis());

        // User id and IP fall back to their defaults independently, so a token may supply one and
        // not the other.
        if (auth != null) {
	        if (auth.getUserId() != null)
	        	vo.setActorVOID(auth.getUserId());
	        else 
	        	vo.setActorVOID(this.DEFAULT_USER_ID);
	        		
	        if (auth.getClientHostIP() != null)
	            vo.setClientIP(auth.getClientHostIP());
	        else
	        	vo.setClientIP(this.DEFAULT_IP);
        }
        else {
        	vo.setActorVOID(this.DEFAULT_USER_ID);
        	vo.setClientIP(this.DEFAULT_IP);
        }

        // fqcn drives both the actor lookup and this method lookup, so it fixes both names on
        // every entry.
        String method = new Caller(fqcn).getMethodName();
        vo.setActionID(new AuditAction(method));
        return vo;
    }

}
