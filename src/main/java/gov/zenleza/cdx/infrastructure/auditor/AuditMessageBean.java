package gov.zenleza.cdx.infrastructure.auditor;

import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.auditor.AuditVO;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Message-driven bean on the JMS auditor queue: stores each audit entry that
 * AuditManager.createAuditEntry queued.
 */
public class AuditMessageBean implements MessageDrivenBean, MessageListener {

    private static LogInterface log = LogFactory.getLog(AuditMessageBean.class.getName());

    public void setMessageDrivenContext(MessageDrivenContext context) {
    }

    public void ejbCreate() {
    }

    public void ejbRemove() {
    }

    /**
     * An entry that cannot be stored is logged and dropped, as createAuditEntry does with one that
     * cannot be queued.
     */
    public void onMessage(Message message) {
        try {
            AuditManager.saveAuditEntry((AuditVO) ((ObjectMessage) message).getObject());
        } catch (Exception ex) {
            log.error("Could not store the audit entry of message " + message, ex);
        }
    }
}
