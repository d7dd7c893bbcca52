package gov.zenleza.cdx.infrastructure.extractor;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.IOUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes the content of every Payload element to its own file, in document order. The Payload tags
 * themselves are left out, and getFiles lists the files in the same order.
 */
public class MultiPayloadHandler extends DefaultHandler {

    private boolean activated;
    private XMLStreamWriter xmlw;
    private int count;
    private String filePrefix;
    private FileWriter writer;
    private List files;

    /**
     * @param filePrefix prefix of the files each payload is written to
     */
    public MultiPayloadHandler(String filePrefix) {
        this.filePrefix = filePrefix;
        activated = false;
        count = 0;
        xmlw = null;
        files = new ArrayList();
    }

    /**
     * Opens a new payload file and a stream writer on it.
     */
    private void createWriter() throws RuntimeException {
        try {
            // count is post-incremented, so file names start at 0. For example, prefix "/tmp/sub"
            // gives "/tmp/sub-payload0.xml" and then "/tmp/sub-payload1.xml".
            File temp = new File(filePrefix + "-payload" + (count++) + ".xml");
            this.writer = new FileWriter(temp);
            xmlw = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
            // A file is listed only after its writer opened; an earlier failure leaves it out.
            files.add(temp);
        } catch (Exception e) {
            // Wrapped unchecked, so the RuntimeException ends the SAX parse.
            throw new RuntimeException(e);
        }
    }

    private void closeWriter() throws RuntimeException {
        try {
            // closeQuietly swallows IOException, so this catch is seldom reached.
            IOUtils.closeQuietly(writer);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void startDocument() throws SAXException {
        //NOOP
    }

    public void endDocument() throws SAXException {
        //NOOP
    }

    public void fatalError(SAXParseException e) throws SAXException {
        // A malformed document ends the parse before the Payload end tag closes the file.
        closeWriter();
        throw e;
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
        try {
            // Only inside a Payload is a writer open.
            if (this.activated)
                xmlw.writeProcessingInstruction(target, data);
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void characters(char[] chars, int start, int length)
            throws SAXException {
        try {
            // Text outside any Payload is dropped.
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
            // Payload is tested before the activated flag, so its own end tag is not written.
            if ("Payload".equals(localName)) {
                // When we get out of Payload end it
                this.activated = false;
                // writeEndDocument closes any elements still open. Closing xmlw does not close the
                // FileWriter, so closeWriter is still needed.
                xmlw.writeEndDocument();
                xmlw.flush();
                xmlw.close();
                closeWriter();
            } else if (this.activated) {
                // If we are inside Payload add the end tag to the current
                // XMLStreamWriter
                xmlw.writeEndElement();
            }
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        try {
            if ("Payload".equals(localName)) {
                // On Payload activate and create a FileWriter to write it
                // to a new file
                this.activated = true;
                // Every Payload start opens a new file and replaces the current writer.
                this.createWriter();
                xmlw.writeStartDocument();
            } else if (this.activated) {
                xmlw.writeStartElement(qName);
                for (int i = 0; i < atts.getLength(); i++)
                    xmlw.writeAttribute(atts.getQName(i), atts.getValue(i));
            }
        } catch (XMLStreamException e) {
            throw new SAXException(e);
        }
    }

    /**
     * @return the files
     */
    public List getFiles() {
        // Returns the live list, not a copy.
        return files;
    }

}
