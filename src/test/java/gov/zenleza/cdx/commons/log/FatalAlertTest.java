/*
 * Checks that one fatal log entry both sends one alert mail over SMTP and is logged once. setUp
 * starts a local SMTP server on a free port, turns alarms on in the global configuration and
 * points them at that server; tearDown turns alarms off and stops the server so that later tests
 * send no mail.
 */
package gov.zenleza.cdx.commons.log;

import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import javax.mail.internet.MimeMessage;

import junit.framework.TestCase;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.jconfig.Configuration;
import org.jconfig.ConfigurationManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class FatalAlertTest extends TestCase {

    private GreenMail smtp;

    private Configuration config;

    protected void setUp() {
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        CDXPropertyManager.loadProperties();
        config = ConfigurationManager.getConfiguration("global");
        config.setProperty("Alarm", "true", "Alarms");
        config.setProperty("SMTPHost", "127.0.0.1", "Alarms");
        config.setProperty("SMTPPort", String.valueOf(smtp.getSmtp().getPort()), "Alarms");
    }

    protected void tearDown() {
        config.setProperty("Alarm", "false", "Alarms");
        smtp.stop();
    }

    /** One fatal entry: one alert mail to the Alarms recipient and one log line. */
    public void testFatalSendsOneAlertMail() throws Exception {
        // A one-element array lets the anonymous appender count into it; the count shows that the
        // entry reaches the log4j logger of the same name exactly once.
        final int[] lines = { 0 };
        Logger.getLogger("FatalAlertTest").addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                lines[0]++;
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });
        LogFactory.getLog("FatalAlertTest").fatal("node is down");

        // Waits up to 5000 ms for one mail before the exact checks below.
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(1, mails.length);
        // The first recipient must be the configured Alarms address, and the body must contain the
        // logged message.
        assertEquals("cdx-admin@localhost", mails[0].getAllRecipients()[0].toString());
        assertTrue(((String) mails[0].getContent()).indexOf("node is down") >= 0);
        assertEquals(1, lines[0]);
    }
}
