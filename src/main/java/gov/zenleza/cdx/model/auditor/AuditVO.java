/*
 * Holds one audit entry as a mutable, serializable bean: callers fill it field by field through
 * the setters, read it back through the getters, and printME renders every field on one line for
 * logging. Actor and action are held as AuditActor and AuditAction, whose toString gives the plain
 * name, so they print as text.
 */
package gov.zenleza.cdx.model.auditor;

import java.io.Serializable;
import java.util.Date;

/**
 * One audit entry, a row of CDX_AUDIT_EVENTS. Travels through the JMS audit queue.
 */
public class AuditVO implements Serializable {

    private String auditID;
    private String clientIP;
    private String processID;
    private String processStepID;
    private AuditActor actorName;
    private AuditAction actionID;
    private ActionStatus actionStatus;
    private String actorVOID;
    private String description;
    /**
     * The error object itself, not its text; printME shows only its toString, which is the class
     * name and message, not the stack trace.
     */
    private Throwable errorDescr;
    /**
     * Time of the entry in milliseconds since the epoch; printME turns it into a java.util.Date,
     * so an unset value of 0 prints as the epoch start rather than as missing.
     */
    private long auditDate;

    public String getAuditID() { return auditID; }
    public void setAuditID(String auditID) { this.auditID = auditID; }

    public String getClientIP() { return clientIP; }
    public void setClientIP(String clientIP) { this.clientIP = clientIP; }

    public String getProcessID() { return processID; }
    public void setProcessID(String processID) { this.processID = processID; }

    public String getProcessStepID() { return processStepID; }
    public void setProcessStepID(String processStepID) { this.processStepID = processStepID; }

    public AuditActor getActorName() { return actorName; }
    public void setActorName(AuditActor actorName) { this.actorName = actorName; }

    public AuditAction getActionID() { return actionID; }
    public void setActionID(AuditAction actionID) { this.actionID = actionID; }

    public ActionStatus getActionStatus() { return actionStatus; }
    public void setActionStatus(ActionStatus actionStatus) { this.actionStatus = actionStatus; }

    public String getActorVOID() { return actorVOID; }
    public void setActorVOID(String actorVOID) { this.actorVOID = actorVOID; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Throwable getErrorDescr() { return errorDescr; }
    public void setErrorDescr(Throwable errorDescr) { this.errorDescr = errorDescr; }

    public long getAuditDate() { return auditDate; }
    public void setAuditDate(long auditDate) { this.auditDate = auditDate; }

    /**
     * @return all fields on one line, for logs
     */
    public String printME() {
        // StringBuffer.append(Object) writes a null reference as "null", so unset fields print as
        // null instead of throwing; the date is always printed, even when it was never set.
        return new StringBuffer("AuditVO[auditID=").append(auditID)
                .append(", date=").append(new Date(auditDate))
                .append(", actor=").append(actorName)
                .append(", action=").append(actionID)
                .append(", status=").append(actionStatus)
                .append(", user=").append(actorVOID)
                .append(", clientIP=").append(clientIP)
                .append(", processID=").append(processID)
                .append(", processStepID=").append(processStepID)
                .append(", description=").append(description)
                .append(", error=").append(errorDescr).append("]").toString();
    }
}
