/*
 * Validates a document's bytes. When no schema is registered for its dataflow, a namespace-aware
 * SAX parse checks only that the bytes are well-formed. Otherwise a validator built from all of
 * the dataflow's schema URLs checks them. Schemas are compiled once per dataflow and cached in the
 * instance, including a null for dataflows without schemas, until dispose clears the cache. Any
 * parse or validation error becomes a VALIDATION_ERROR exception.
 */
package gov.zenleza.cdx.infrastructure.validation.validaters;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.validation.DocumentValidater;
import gov.zenleza.cdx.infrastructure.validation.dao.DocumentValidationDAO;
import gov.zenleza.cdx.model.document.DocumentVO;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks that an XML document is well-formed and, when schema URLs are registered for its dataflow
 * (CDX_DATAFLOW_SCHEMAS), valid against those schemas.
 */
public class XMLValidater implements DocumentValidater {

    private static LogInterface log = LogFactory.getLog(XMLValidater.class.getName());

    /** Schemas by dataflow type; null when the dataflow has no schema. */
    private Map schemasByDataflow = new HashMap();

    /**
     * Either returns true or throws; false is never returned.
     */
    public boolean validate(DocumentVO document) throws CDXValidationException {
        try {
            byte[] data = document.getData();
            // Documents read as meta-data only carry no content: load it.
            if (data == null) {
                // The loaded content is used only locally; the passed document is not filled in.
                data = DocumentMgr.getDocument(document.getID()).getData();
            }
            Schema schema = getSchema(document);
            if (schema == null) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                // DefaultHandler ignores all content, so only parse errors fail the document.
                factory.newSAXParser().parse(new ByteArrayInputStream(data), new DefaultHandler());
            }
            else {
                schema.newValidator().validate(new StreamSource(new ByteArrayInputStream(data)));
            }
            return true;
        }
        catch (CDXValidationException ex) {
            // Rethrown as is, so a CDXValidationException raised inside the try is not wrapped
            // again.
            throw ex;
        }
        catch (Exception ex) {
            log.debug("Document " + document.getID() + " is not valid: " + ex);
            // Parser, validator, I/O, schema-loading and document-loading failures all end here,
            // so an unreachable schema URL or an unloadable document also reports
            // VALIDATION_ERROR.
            throw new CDXValidationException(CDXErrorCode.VALIDATION_ERROR, ex);
        }
    }

    private Schema getSchema(DocumentVO document) throws Exception {
        // The cache is keyed by the dataflow type's string form.
        String dataflow = document.getDataflowTypeVO().toString();
        // containsKey rather than a null check, so a dataflow found to have no schema is cached as
        // null and not looked up again.
        if (!schemasByDataflow.containsKey(dataflow)) {
            Collection urls = DocumentValidationDAO.GetSchemaURLsForDataFlowType(document.getDataflowTypeVO());
            Schema schema = null;
            if (!urls.isEmpty()) {
                Source[] sources = new Source[urls.size()];
                int i = 0;
                for (Iterator it = urls.iterator(); it.hasNext(); i++) {
                    sources[i] = new StreamSource((String) it.next());
                }
                // All the sources form one schema; for example, two URLs for a dataflow compile
                // into a single Schema that checks against both.
                schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources);
            }
            schemasByDataflow.put(dataflow, schema);
        }
        return (Schema) schemasByDataflow.get(dataflow);
    }

    public void dispose() {
        // After clearing, the next document of each dataflow reloads its schema URLs and
        // recompiles them.
        schemasByDataflow.clear();
    }
}
