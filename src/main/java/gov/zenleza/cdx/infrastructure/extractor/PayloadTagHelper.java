package gov.zenleza.cdx.infrastructure.extractor;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Digester factory for Document/Payload. It creates no object and returns the Operation attribute,
 * which HeaderDigester passes to setOperationHelper.
 */
public class PayloadTagHelper implements ObjectCreationFactory {

    protected Digester digester;

    /**
     * Create a Java object based on the XML elements attributes
     * @param attributes on the Document/Payload tag
     * @return the value of the Operation attribute
     */
    public Object createObject(Attributes attributes) throws Exception {
        // Returns null when the Operation attribute is absent. The attribute is looked up by its
        // unprefixed qualified name.
        return (attributes.getValue("Operation"));
    }

    public Digester getDigester() {
        return this.digester;
    }

    public void setDigester(Digester digester) {
        this.digester = digester;
    }
}
