package gov.zenleza.cdx.infrastructure.serviceprovider;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.stubs.serviceprovider.DocumentServiceProvider;

import junit.framework.TestCase;

import org.jconfig.ConfigurationManager;

/**
 * The service provider configured for a service of a dataflow, and one configured nowhere.
 */
public class ServiceProviderFactoryTest extends TestCase {

    public void testConfiguredProvider() throws CDXException {
        CDXPropertyManager.getProperty("NEI", "GetNEIByYear");
        ConfigurationManager.getConfiguration("global").setProperty("GetNEIByYear",
                DocumentServiceProvider.class.getName(), "NEI");
        ConfigurationManager.getConfiguration("global").setProperty("ServiceProviderType", "Class", "NEI");
        assertTrue(ServiceProviderFactory.getServiceProvider("NEI", "GetNEIByYear") instanceof DocumentServiceProvider);
    }

    public void testUnconfiguredProvider() {
        try {
            ServiceProviderFactory.getServiceProvider("TEST", "GetNothing");
            fail("a service provider is loaded for a dataflow without one");
        } catch (CDXException ex) {
            assertSame(CDXErrorCode.SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED, ex.getCDXErrorCode());
        }
    }
}
