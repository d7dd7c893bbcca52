package gov.zenleza.cdx.infrastructure.extractor;

public class Constants {

	/**
	 * Fully qualified class name passed to XMLReaderFactory.createXMLReader.
	 */
	public final static String PARSER = "org.apache.xerces.parsers.SAXParser";

	// text can be of the form "x:y" or just "y", and a prefix-alias of
	// 'xmlns:prefix-alias'
	// may or may not appear
	public final static String NAMESPACE_FEATURE = "http://xml.org/sax/features/namespace-prefixes";


}
