/*
 * Sends one JMS message to a queue named by the caller, with no body, a text body or a serialized
 * object body. Each public overload tags its payload with a type code and passes it to the private
 * sendMessage. That method opens a connection, session and sender for this one call. It builds and
 * sends the message, then closes what it opened. Failures reach the caller as a CDXException.
 */
package gov.zenleza.cdx.commons.jms;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.jndi.JNDIManager;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.io.Serializable;

import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;

/**
 * <p>
 * <b>Description: </b>This class provides generic methods for sending JMS
 * messages. Will also log any exceptions in a JMS.
 * 
 */
public class JMSManager {
    private static LogInterface log = LogFactory.getLog(JMSManager.class.getName());
    /**
     * The type codes are compared only inside this class, and each one selects one JMS message
     * kind.
     */
    private static int MESSAGE_TYPE_EMPTY = 0;

    private static int MESSAGE_TYPE_STRING = 1;

    private static int MESSAGE_TYPE_OBJECT = 2;

    public static void sendMessage(String inJMSName) throws CDXException {
        sendMessage(inJMSName, null, MESSAGE_TYPE_EMPTY);
    }

    /**
     * A call of sendMessage(name, null) binds to this overload, because String is more specific
     * than Serializable, so it sends a text message with a null body.
     */
    public static void sendMessage(String inJMSName, String inMessageObject)
            throws CDXException 
    {
        sendMessage(inJMSName, inMessageObject, MESSAGE_TYPE_STRING);
    }

    public static void sendMessage(String inJMSName,
            Serializable inMessageObject) throws CDXException
    {
        sendMessage(inJMSName, inMessageObject, MESSAGE_TYPE_OBJECT);
    }

    /**
     * The cast for each type code holds because each public overload fixes the code from the
     * static type of its argument.
     */
    private static void sendMessage(String inJMSName, Object inMessageObject,
            int inMessageType) throws CDXException {
        Context ctx = null;
        QueueConnectionFactory qconFactory = null;
        QueueConnection qcon = null;
        QueueSession qsession = null;
        QueueSender qsender = null;
        Queue queue = null;
        Message message = null;
        try {
            ctx = JNDIManager.getContext();
            qconFactory = (QueueConnectionFactory) ctx
                    .lookup("weblogic.jws.jms.QueueConnectionFactory");
            qcon = qconFactory.createQueueConnection();
            // The first argument, false, makes the session non-transacted, so the send takes
            // effect without a commit.
            qsession = qcon.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            // A name that is not bound, or is bound to something that is not a Queue, throws here
            // and is wrapped by the generic catch below.
            queue = (Queue) ctx.lookup(inJMSName);
            qsender = qsession.createSender(queue);
            if (inMessageType == MESSAGE_TYPE_EMPTY) {
                message = qsession.createMessage();
            } else if (inMessageType == MESSAGE_TYPE_STRING) {
                message = qsession.createTextMessage((String) inMessageObject);
            }
            if (inMessageType == MESSAGE_TYPE_OBJECT) {
                message = qsession.createObjectMessage((Serializable) inMessageObject);
            }
            qcon.start();
            qsender.send(message);
        } catch (CDXException cdxEx) {
            throw cdxEx;
        } catch (Exception ex) {
            log.fatal("Faild to send JMS message.", ex);
            throw new CDXServerException(CDXErrorCode.RUNTIME_ERROR, ex);
        } finally {
            try {
                if (qsender != null)
                    qsender.close();
                if (qsession != null)
                    qsession.close();
                if (qcon != null)
                    qcon.close();
            } catch (Exception ex) {
                log.error("JMS Exception form finally block.", ex);
            }
        }
    }
}
