/*
 * Checks ServiceProviderFactory against the global jconfig configuration, which each test edits. A
 * dataflow whose provider type is Class and whose service names a class yields an instance of that
 * class. A dataflow with nothing configured fails with
 * SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED. A generic session-bean provider fails in the
 * node lookup rather than in a class load.
 */
package gov.zenleza.cdx.infrastructure.serviceprovider;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.stubs.serviceprovider.DocumentServiceProvider;

import junit.framework.TestCase;

import org.jconfig.Configuration;
import org.jconfig.ConfigurationManager;

/**
 * The service provider configured for a service of a dataflow, and one configured nowhere.
 */
public class ServiceProviderFactoryTest extends TestCase {

    public void testConfiguredProvider() throws CDXException {
        // The result is discarded; the call goes through CDXPropertyManager before the global
        // configuration is edited directly.
        CDXPropertyManager.getProperty("NEI", "GetNEIByYear");
        // The property is named after the service, sits in the dataflow's category and holds the
        // provider class name.
        ConfigurationManager.getConfiguration("global").setProperty("GetNEIByYear",
                DocumentServiceProvider.class.getName(), "NEI");
        ConfigurationManager.getConfiguration("global").setProperty("ServiceProviderType", "Class", "NEI");
        assertTrue(ServiceProviderFactory.getServiceProvider("NEI", "GetNEIByYear") instanceof DocumentServiceProvider);
    }

    public void testUnconfiguredProvider() {
        try {
            // Nothing is configured for the TEST dataflow, so the factory must refuse it.
            ServiceProviderFactory.getServiceProvider("TEST", "GetNothing");
            fail("a service provider is loaded for a dataflow without one");
        } catch (CDXException ex) {
            assertSame(CDXErrorCode.SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED, ex.getCDXErrorCode());
        }
    }

    /** A generic session-bean provider is looked up by node name even where the dataflow's type is Class. */
    public void testGenericSessionBeanProvider() {
        CDXPropertyManager.getProperty("NEI", "ServiceProviderType");
        Configuration global = ConfigurationManager.getConfiguration("global");
        global.setProperty("ServiceProviderType", "Class", "NEI");
        global.setProperty("ServiceProvider", "GENERIC.ServiceProvider", "SERVICE_PROVIDER");
        try {
            ServiceProviderFactory.getServiceProvider("NEI", "GetNEIByYear");
            fail("a service provider is loaded for a node not registered");
        } catch (CDXException ex) {
            // the node lookup of the remote path fails, not a class load
            assertTrue(String.valueOf(ex.getNestedException()), ex.getNestedException() instanceof CDXException);
        } finally {
            // Removed again in the finally block, so later tests do not pick up the generic
            // provider.
            global.removeProperty("ServiceProvider", "SERVICE_PROVIDER");
        }
    }
}
