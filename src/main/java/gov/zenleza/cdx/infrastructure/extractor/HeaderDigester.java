/*
 * Reads an XML document with Commons Digester and returns a HeaderVO built from the children of
 * Document/Header, with its operation set from the Operation attribute of Document/Payload.
 * Because this object is pushed first, it is the Digester root: the end of Header hands the new
 * HeaderVO to setHeader, and the end of Payload hands the attribute string to setOperationHelper.
 * That order matters, since setOperationHelper writes into the header field, so Header must close
 * before Payload does. Each digest call builds a new Digester on a fresh Xerces reader.
 */
package gov.zenleza.cdx.infrastructure.extractor;

import gov.zenleza.cdx.model.header.HeaderVO;

import java.io.IOException;

import org.apache.commons.digester.Digester;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class HeaderDigester 
{

    protected Digester digester;

    protected HeaderVO header;

    /**
     * @param operation The  Operation, derived from the Digester tags,
     * to set 
     */
    public void setOperationHelper(String operation)
    {
        // The header field is null until setHeader has run, so this relies on Document/Header
        // having ended before Document/Payload.
        header.setOperation(operation);
    }

    public void setHeader(HeaderVO header)
    {
        this.header = header;
    }

    public HeaderVO digest(InputSource in) throws IOException, SAXException 
    {
        // The named Xerces parser class must be on the classpath, or createXMLReader throws
        // SAXException.
        XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        // Do not resolve external entities or load external DTDs
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The features set above stay in effect because the Digester parses through this reader.
        digester = new Digester(reader);
        digester.setNamespaceAware(true);
        digester.setValidating(false);
        // Makes this object the root and the bottom of the stack, so the SetNext and SetRoot rules
        // below call back into it.
        digester.push(this);
        digester.addObjectCreate("Document/Header", HeaderVO.class.getName());
        digester.addCallMethod("Document/Header/Author", "setAuthor", 0);
        digester.addCallMethod("Document/Header/Organization", "setOrganization", 0);
        digester.addCallMethod("Document/Header/Title", "setTitle", 0);
        digester.addCallMethod("Document/Header/CreationTime", "setCreationTime", 0);
        digester.addCallMethod("Document/Header/Comment", "setComment", 0);
        digester.addCallMethod("Document/Header/DataService", "setDataService", 0);
        digester.addCallMethod("Document/Header/ContactInfo", "setContactInfo", 0);
        digester.addCallMethod("Document/Header/Sensitivity", "setSensitivity", 0);
        digester.addCallMethod("Document/Header/Notification", "addNotification", 0);
        // Both arguments come from the bodies of the child name and value elements, and
        // setProperty is called when Property ends.
        digester.addCallMethod("Document/Header/Property", "setProperty", 2);
        digester.addCallParam("Document/Header/Property/name", 0);
        digester.addCallParam("Document/Header/Property/value", 1);		

        // When Header ends, the HeaderVO on top of the stack is passed to setHeader on the object
        // beneath it, which is this one.
        digester.addSetNext("Document/Header", "setHeader");			

        // The factory pushes the Payload's Operation attribute value, which is null when the
        // attribute is absent.
        digester.addFactoryCreate("Document/Payload", new PayloadTagHelper());
        digester.addSetRoot("Document/Payload", "setOperationHelper");

        digester.parse(in);
        // The field is returned, so on a fresh instance a document with no Header yields null.
        return header;
    }	
}
