/*
 * Checks that getEncryptedProperty decodes a value stored through EncoderDecoder.encode in the
 * global jconfig configuration. It also checks that the default comes back unchanged when the
 * property is missing.
 */
package gov.zenleza.cdx.commons.property;

import gov.zenleza.cdx.commons.util.EncoderDecoder;

import junit.framework.TestCase;

import org.jconfig.ConfigurationManager;

public class EncryptedPropertyTest extends TestCase {

    public void testEncodedValueComesBackDecoded() {
        // Loads the properties first, so the value set below is written into the already loaded
        // global configuration.
        CDXPropertyManager.loadProperties();
        ConfigurationManager.getConfiguration("global").setProperty("Secret",
                EncoderDecoder.encode("node-password"), "EncryptedPropertyTest");
        assertEquals("node-password",
                CDXPropertyManager.getEncryptedProperty("EncryptedPropertyTest", "Secret", "default"));
        // a missing value gives the default as it is, not decoded
        assertEquals("plain default",
                CDXPropertyManager.getEncryptedProperty("EncryptedPropertyTest", "Missing", "plain default"));
    }
}
