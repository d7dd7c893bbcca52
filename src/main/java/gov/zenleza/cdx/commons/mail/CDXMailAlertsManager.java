package gov.zenleza.cdx.commons.mail;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails fatal server alerts. Sender, recipients (comma separated) and SMTP server come from
 * property category Alarms: MailFrom, MailTo, SMTPHost, SMTPPort.
 * It must not log at fatal level itself, or every alert would raise another one.
 */
public class CDXMailAlertsManager {

    private static final String CATEGORY = "Alarms";

    public static void sendFatalServerAlert(Object message, Throwable throwable, String formattedReport)
            throws CDXException {
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", CDXPropertyManager.getProperty(CATEGORY, "SMTPHost", "localhost"));
            props.put("mail.smtp.port", CDXPropertyManager.getProperty(CATEGORY, "SMTPPort", "25"));
            MimeMessage mail = new MimeMessage(Session.getInstance(props));
            mail.setFrom(new InternetAddress(CDXPropertyManager.getProperty(CATEGORY, "MailFrom")));
            mail.setRecipients(Message.RecipientType.TO,
                    InternetAddress.parse(CDXPropertyManager.getProperty(CATEGORY, "MailTo")));
            mail.setSubject("CDX fatal server alert: " + message);
            mail.setText(formattedReport);
            Transport.send(mail);
        } catch (Exception ex) {
            throw new CDXException(CDXErrorCode.COULD_NOT_SEND_EMAIL, ex);
        }
    }
}
