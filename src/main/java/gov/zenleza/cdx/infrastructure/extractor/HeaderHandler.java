/*
 * Rewrites a SAX event stream as XML through a StAX writer, keeping the whole Header subtree and
 * only the start and end tags, with attributes, of Document and Payload. The activated flag turns
 * on at the Header start tag and off at its end tag, and it decides which elements and which text
 * are copied. Text outside Header, including all Payload content, is dropped. For example,
 * Document holding Header and a Payload with data comes out as Document, the full Header, and an
 * empty Payload. endDocument flushes and closes the stream writer, so one handler serves one
 * parse.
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

public class HeaderHandler extends DefaultHandler {

    /**
     * True only between the Header start and end tags, and it gates both element and character
     * output.
     */
    private boolean activated = false;
    private XMLStreamWriter xmlw;

    public HeaderHandler(OutputStream out) throws XMLStreamException {
        xmlw = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
    }

    public HeaderHandler(Writer out) throws XMLStreamException {
        xmlw = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
    }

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
            xmlw.writeProcessingInstruction(target, data);
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Text inside Payload is dropped as well, so Payload is always written with no content.
     */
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
        // Whitespace is routed through the same activated check, so whitespace outside Header is
        // not written either.
        this.characters(chars, start, length);
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            // The flag is still true when Header ends, so the Header end tag is written before the
            // flag is cleared below.
            if (this.activated
                    || "Document".equals(localName)
                    || "Payload".equals(localName))
                xmlw.writeEndElement();
            if ("Header".equals(localName))
                this.activated = false;
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        try {
            // The flag is set before the check so the Header start tag itself is written.
            if ("Header".equals(localName))
                this.activated = true;
            if (this.activated || "Document".equals(localName)
                    || "Payload".equals(localName)) {
                xmlw.writeStartElement(qName);
                // Attributes are copied by qualified name only, with no namespace URI passed to
                // the writer.
                for (int i = 0; i < atts.getLength(); i++)
                    xmlw.writeAttribute(atts.getQName(i), atts.getValue(i));
            }
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }
}
