/*
 * Checks StatusNotifierFactory against the global jconfig configuration. A service whose
 * StatusNotifier names a class and whose StatusNotifierType is Class yields an instance of that
 * class. An unconfigured service fails with STATUSNOTIFIER_FOR_SERVICE_COULD_NOT_BE_LOADED.
 */
package gov.zenleza.cdx.infrastructure.statusnotifier;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.stubs.serviceprovider.StatusPlugin;

import junit.framework.TestCase;

import org.jconfig.ConfigurationManager;

/**
 * The status notifier configured for a service, and one configured nowhere.
 */
public class StatusNotifierFactoryTest extends TestCase {

    public void testConfiguredNotifier() throws CDXException {
        // The result is discarded; the call goes through CDXPropertyManager before the global
        // configuration is edited directly.
        CDXPropertyManager.getProperty("GetNEIByState", "StatusNotifier");
        // The service name is the category, and the property holds the class name.
        ConfigurationManager.getConfiguration("global").setProperty("StatusNotifier",
                StatusPlugin.class.getName(), "GetNEIByState");
        ConfigurationManager.getConfiguration("global").setProperty("StatusNotifierType", "Class", "GetNEIByState");
        assertTrue(StatusNotifierFactory.getStatusNotifier("GetNEIByState") instanceof StatusPlugin);
    }

    public void testUnconfiguredNotifier() {
        try {
            StatusNotifierFactory.getStatusNotifier("GetNothing");
            fail("a status notifier is loaded for a service without one");
        } catch (CDXException ex) {
            assertSame(CDXErrorCode.STATUSNOTIFIER_FOR_SERVICE_COULD_NOT_BE_LOADED, ex.getCDXErrorCode());
        }
    }
}
