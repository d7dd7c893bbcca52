/*
 * Exercises ExtractorManager on one XML document that carries a header and two payloads, given
 * either as raw XML or as a single-entry zip. The helpers build a DocumentVO, wrap bytes in a
 * one-entry zip and read such a zip back, so the same checks run against both document types.
 * extractHeader must read every header field, and extractPayloads must cut each payload body out
 * without its wrapper. unzip must return the inner XML byte for byte, and any other document type
 * must be refused with INVALID_DOCUMENT_TYPE.
 */
package gov.zenleza.cdx.infrastructure.extractor;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.header.HeaderVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

public class ExtractorManagerTest extends TestCase {

    /**
     * The document opens with an XML declaration and a stylesheet instruction before the root
     * element. It has two Notification elements, one name/value Property, and two Payload elements
     * whose Operation is refresh, then delete.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<?xml-stylesheet type=\"text/xsl\" href=\"a.xsl\"?>"
        + "<hdr:Document xmlns:hdr=\"http://example.org/hdr\" Id=\"D1\"><hdr:Header>"
        + "<hdr:Author>Jane Roe</hdr:Author><hdr:Organization>State Agency</hdr:Organization>"
        + "<hdr:Title>Facility data</hdr:Title><hdr:CreationTime>2007-05-01T10:00:00</hdr:CreationTime>"
        + "<hdr:Comment>none</hdr:Comment><hdr:DataService>FRS</hdr:DataService>"
        + "<hdr:ContactInfo>jane@example.org</hdr:ContactInfo>"
        + "<hdr:Notification>a@example.org</hdr:Notification><hdr:Notification>b@example.org</hdr:Notification>"
        + "<hdr:Sensitivity>Unclassified</hdr:Sensitivity>"
        + "<hdr:Property><hdr:name>key1</hdr:name><hdr:value>value1</hdr:value></hdr:Property>"
        + "</hdr:Header>"
        + "<hdr:Payload Operation=\"refresh\"><FacilityList><Facility id=\"1\">A</Facility></FacilityList></hdr:Payload>"
        + "<hdr:Payload Operation=\"delete\"><Facility id=\"2\">B</Facility></hdr:Payload>"
        + "</hdr:Document>";

    private static DocumentVO document(String name, DocumentType type, byte[] data) {
        DocumentVO doc = new DocumentVO();
        // The ID comes from the clock, and the payload and unzip names asserted below are built
        // from it, so tests read it back with getID rather than predicting it.
        doc.setID("extractortest" + System.currentTimeMillis());
        doc.setName(name);
        doc.setDocumentType(type);
        doc.setData(data);
        return doc;
    }

    private static byte[] zip(String entryName, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(entryName));
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Reads a zip that must hold exactly one entry and returns that entry's bytes as UTF-8 text;
     * the asserts on getNextEntry fail the test for an empty or multi-entry zip.
     */
    private static String unzipText(byte[] data) throws Exception {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
        assertNotNull(in.getNextEntry());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read returns -1 at the end of the entry, which stops the loop.
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        assertNull(in.getNextEntry());
        return out.toString("UTF-8");
    }

    private static void assertHeader(HeaderVO header) {
        assertEquals("Jane Roe", header.getAuthor());
        assertEquals("State Agency", header.getOrganization());
        assertEquals("Facility data", header.getTitle());
        assertEquals("2007-05-01T10:00:00", header.getCreationTime());
        assertEquals("none", header.getComment());
        assertEquals("FRS", header.getDataService());
        assertEquals("jane@example.org", header.getContactInfo());
        assertEquals("Unclassified", header.getSensitivity());
        assertEquals(2, header.getNotifications().size());
        assertEquals("b@example.org", header.getNotifications().get(1));
        assertEquals("value1", header.getProperties().get("key1"));
        // The expected operation is delete, the Operation of the second Payload, not refresh from
        // the first.
        assertEquals("delete", header.getOperation());
    }

    public void testExtractHeaderOfXmlAndZip() throws Exception {
        assertHeader(ExtractorManager.extractHeader(document("doc.xml", DocumentType.XML, XML.getBytes("UTF-8"))));
        assertHeader(ExtractorManager.extractHeader(document("doc.zip", DocumentType.ZIP, zip("doc.xml", XML.getBytes("UTF-8")))));
    }

    public void testExtractPayloads() throws Exception {
        DocumentVO doc = document("doc.xml", DocumentType.XML, XML.getBytes("UTF-8"));
        List payloads = ExtractorManager.extractPayloads(doc);
        assertEquals(2, payloads.size());
        DocumentVO first = (DocumentVO) payloads.get(0);
        // Payload names are the document ID, then -payload, the zero-based index and an extension
        // matching the source type: -payload0.xml here, and -payload1.zip for the second payload
        // of a zip.
        assertEquals(doc.getID() + "-payload0.xml", first.getName());
        assertEquals(DocumentType.XML, first.getDocumentType());
        String text = new String(first.getData(), "UTF-8");
        // endsWith lets the extracted text begin with a prolog such as an XML declaration; the
        // next line checks that no Payload wrapper element is left in it.
        assertTrue(text, text.endsWith("<FacilityList><Facility id=\"1\">A</Facility></FacilityList>"));
        assertFalse(text, text.indexOf("Payload") >= 0);
        text = new String(((DocumentVO) payloads.get(1)).getData(), "UTF-8");
        assertTrue(text, text.endsWith("<Facility id=\"2\">B</Facility>"));
    }

    public void testExtractPayloadsOfZip() throws Exception {
        DocumentVO doc = document("doc.zip", DocumentType.ZIP, zip("doc.xml", XML.getBytes("UTF-8")));
        DocumentVO second = (DocumentVO) ExtractorManager.extractPayloads(doc).get(1);
        assertEquals(doc.getID() + "-payload1.zip", second.getName());
        assertTrue(unzipText(second.getData()).endsWith("<Facility id=\"2\">B</Facility>"));
    }

    public void testUnzip() throws Exception {
        DocumentVO doc = document("doc.zip", DocumentType.ZIP, zip("doc.xml", XML.getBytes("UTF-8")));
        DocumentVO xml = ExtractorManager.unzip(doc);
        assertEquals(doc.getID() + "-unzipped.xml", xml.getName());
        assertEquals(DocumentType.XML, xml.getDocumentType());
        // The unzipped data must equal the original string exactly, including the declaration and
        // the stylesheet instruction.
        assertEquals(XML, new String(xml.getData(), "UTF-8"));
    }

    /**
     * Each unsupported call is checked on its own: a FLAT document has no header to extract, and
     * an XML document cannot be unzipped.
     */
    public void testOtherTypeIsInvalid() throws Exception {
        DocumentVO doc = document("doc.txt", DocumentType.FLAT, XML.getBytes("UTF-8"));
        try {
            ExtractorManager.extractHeader(doc);
            fail("header of a flat document");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.INVALID_DOCUMENT_TYPE, e.getCDXErrorCode());
        }
        try {
            ExtractorManager.unzip(document("doc.xml", DocumentType.XML, XML.getBytes("UTF-8")));
            fail("unzip of an XML document");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.INVALID_DOCUMENT_TYPE, e.getCDXErrorCode());
        }
    }
}
