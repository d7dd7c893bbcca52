/*
 * Copies only what lies inside a single Payload element to a writer, leaving out the Payload tags
 * themselves. The activated flag marks the span between the Payload start and end tags, and the
 * parsed flag records that this span has closed. Once parsed is set, any later start tag aborts
 * the parse. For example, Document holding a Header and Payload Operation="x" that wraps Data
 * a="1" with text t produces an XML declaration followed by Data a="1" with text t. Processing
 * instructions are copied from anywhere in the input, not only from inside Payload.
 */
package gov.zenleza.cdx.infrastructure.extractor;

import java.io.OutputStream;
import java.io.Writer;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PayloadHandler extends DefaultHandler {

    private boolean activated = false;
    /**
     * Once set, it is never cleared, so each instance handles one document.
     */
    private boolean parsed = false;
    private XMLStreamWriter xmlw;

    public PayloadHandler(OutputStream out) throws XMLStreamException {
        xmlw = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
    }

    public PayloadHandler(Writer out) throws XMLStreamException {
        xmlw = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
    }

    /**
     * The declaration is written before any element is seen, so the output always starts with it,
     * even when no Payload is found.
     */
    public void startDocument() throws SAXException {
        try {
            xmlw.writeStartDocument();
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void endDocument() throws SAXException {
        try {
            xmlw.writeEndDocument();
            xmlw.flush();
            xmlw.close();
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
        try {
            // Unlike text and elements, this is not gated by activated, so instructions outside
            // Payload are copied too.
            xmlw.writeProcessingInstruction(target, data);
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void characters(char[] chars, int start, int length)
            throws SAXException {
        try {
            if (this.activated)
                xmlw.writeCharacters(chars, start, length);
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void ignorableWhitespace(char[] chars, int start, int length)
            throws SAXException {
        this.characters(chars, start, length);
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            // The Payload start tag was never written, so its end tag is skipped as well, which
            // keeps the output balanced.
            if ("Payload".equals(localName)) {
                // When we get out of Payload
                this.activated = false;
                this.parsed = true;
            }
            else if (this.activated) {
                // If we are in Payload add the line to the current
                // XMLStreamWriter
                xmlw.writeEndElement();
            }
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        // This fires on any start tag after the first Payload ends, whether it is a second Payload
        // or a later sibling element.
        if (this.parsed)
            throw new SAXException(
                    "can not extract payload when there are multiple payloads");
        try {
            if ("Payload".equals(localName)) {
                // On Payload activate it
                this.activated = true;
            }
            else if (this.activated) {
                // Nested elements are written by qualified name, and their attributes follow
                // unchanged.
                xmlw.writeStartElement(qName);
                for (int i = 0; i < atts.getLength(); i++)
                    xmlw.writeAttribute(atts.getQName(i), atts.getValue(i));
            }
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }
}
