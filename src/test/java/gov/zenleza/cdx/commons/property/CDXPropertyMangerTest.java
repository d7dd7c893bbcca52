/*
 * Checks that property lookup finds the alert sender setting.
 */
package gov.zenleza.cdx.commons.property;

import junit.framework.TestCase;

public class CDXPropertyMangerTest extends TestCase {

    public CDXPropertyMangerTest(String s) {
        super(s);
    }

    public void testDefaultConfigFile() {

    }

    public void testUserConfigFile() {
        // This passes only if the user or global config defines MailFrom under Alarms.
        String alertsFrom = CDXPropertyManager.getProperty("Alarms", "MailFrom");
        assertNotNull(alertsFrom);
    }

}
