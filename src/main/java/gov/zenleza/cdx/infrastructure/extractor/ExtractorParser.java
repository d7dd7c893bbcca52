package gov.zenleza.cdx.infrastructure.extractor;

import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.io.Reader;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Initializes the SAX parser.
 *
 *
 */
public class ExtractorParser {

	private static final transient LogInterface logger = LogFactory.getLog(ExtractorParser.class.getName());

	public static void parse(Reader input, ContentHandler contentHandler, ErrorHandler errorHandler) throws Exception {

		// The Xerces SAX parser class is named explicitly, so Xerces must be on the classpath or
		// creation throws SAXException.
		XMLReader xr = XMLReaderFactory.createXMLReader(Constants.PARSER);
		xr.setErrorHandler(errorHandler);
		xr.setContentHandler(contentHandler);

		// text can be of the form "x:y" or just "y"
		xr.setFeature(Constants.NAMESPACE_FEATURE, true);

		// do not resolve external entities or load external DTDs
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// With external entities and DTD loading off, parsing never reads files or network
		// resources that the document refers to.
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		xr.parse(new InputSource(input));
		
	}
}
