/*
 * Checks StatusProviderFactory against the global jconfig configuration. A service whose
 * StatusProvider names a class and whose StatusProviderType is Class yields an instance of that
 * class. An unconfigured service fails with STATUSPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED.
 */
package gov.zenleza.cdx.infrastructure.statusprovider;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.stubs.serviceprovider.StatusPlugin;

import junit.framework.TestCase;

import org.jconfig.ConfigurationManager;

/**
 * The status provider configured for a service, and one configured nowhere.
 */
public class StatusProviderFactoryTest extends TestCase {

    public void testConfiguredProvider() throws CDXException {
        // The result is discarded; the call goes through CDXPropertyManager before the global
        // configuration is edited directly.
        CDXPropertyManager.getProperty("GetNEIByState", "StatusProvider");
        // The service name is the category, and the property holds the class name.
        ConfigurationManager.getConfiguration("global").setProperty("StatusProvider",
                StatusPlugin.class.getName(), "GetNEIByState");
        ConfigurationManager.getConfiguration("global").setProperty("StatusProviderType", "Class", "GetNEIByState");
        assertTrue(StatusProviderFactory.getStatusProvider("GetNEIByState") instanceof StatusPlugin);
    }

    public void testUnconfiguredProvider() {
        try {
            StatusProviderFactory.getStatusProvider("GetNothing");
            fail("a status provider is loaded for a service without one");
        } catch (CDXException ex) {
            assertSame(CDXErrorCode.STATUSPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED, ex.getCDXErrorCode());
        }
    }
}
