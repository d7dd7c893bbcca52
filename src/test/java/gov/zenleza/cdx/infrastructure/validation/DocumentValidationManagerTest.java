/*
 * Exercises DocumentValidationManager.Validate against documents that DocumentMgr.createDocuments
 * has first stored, so the tests need the document store and the database. The tests build
 * document lists, store them, validate them, and then read each document's status from the
 * returned map, which is keyed by document ID. One test also checks the status saved through
 * DocumentValidationDAO. Another inserts a schema row for its dataflow, and its finally block
 * removes that row and the test's documents again.
 */
package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.document.dao.DocumentDAO;
import gov.zenleza.cdx.infrastructure.validation.dao.DocumentValidationDAO;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;
import gov.zenleza.cdx.model.validation.DocumentValidationResultVO;
import gov.zenleza.cdx.model.validation.DocumentValidationStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * The JUnit 3 runner finds each public no-argument method whose name starts with "test" and runs
 * it as a separate test.
 */
public class DocumentValidationManagerTest extends TestCase {

	public DocumentValidationManagerTest() {
		super("DocumentValidationManagerTest");
	}

	public DocumentValidationManagerTest(String arg0) {
		super(arg0);
	}

	/**
	 * Needs the document store and database; results are only printed, and the test fails only if
	 * creation or validation throws.
	 */
	public void testValidateAllDocumentsViaTransactionVO(){
			TransactionVO transactionVO = null;

			try{
				// Row 1 gives OTHER, XML, BINARY. Only "Echo" is validated; the other two are
				// recorded as VALIDATION_NOT_SUPPORTED.
				transactionVO = createDocuments(1);
				System.out.println(DocumentValidationManager.Validate(transactionVO,false));
			}catch(Exception e){
				e.printStackTrace();
				Assert.fail("Problem validating documents");
			}
	}
	
	/**
	 * The row argument is passed on unchanged, so it must be 0 to 2, and data is always included.
	 */
	private TransactionVO createDocuments(int i) throws CDXException{
		TransactionVO transactionVO = null;
		DocumentList documentList = createDocumentList(i, true);
		// The first argument is null.
		transactionVO = DocumentMgr.createDocuments(null,documentList);
		return transactionVO;	
	}
	
	private DocumentList createDocumentList(int row, boolean isDataRequired) throws CDXException {

		// The three tables are indexed [row][k], so row must be 0 to 2, and cells at the same
		// position describe one document.
		DocumentType[][] documentTypes = {
				{DocumentType.XML, DocumentType.FLAT, DocumentType.BINARY},
				{DocumentType.OTHER, DocumentType.XML, DocumentType.BINARY},
				{DocumentType.XML, DocumentType.FLAT, DocumentType.OTHER}
		};
		
		String[][] names = {
				{"Alpha", "Bravo", "Charlie"},
				{"Delta", "Echo", "Foxtrot"},
				{"Leto", "Zima", "Osyen"}
		};

		// Only the non-XML cells keep this short text as content, because the three XML positions
		// are overwritten below.
		String[][] data = {
				{"Ochen krupny kaban", "Bilyardist i lubitel poest'", "Shibko umny"},
				{"Krasavitsa narodnaya","Pobeditel' vseh kastrul'","Razgovorchivy Myshonok"},
				{"prishlo s dojdyami","lyutaya razygralas'","listya jeltye..."}
				
		};
		
		// This is the content for every XML-typed cell, so the XML validater receives a
		// well-formed document.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
		  "<FacilitySiteDetails xmlns:xsi =\"http://www.w3.org/2000/10/XMLSchema-instance\">" +
		  "<FacilitySiteDetails>" +
		  "            <FacilitySite>" +
		  "                <FacilityRegistryIdentifier/>" +
		  "                <FacilitySiteName>Alliance Animal Clinic        " +
		  "</FacilitySiteName>" +
		  "                <FacilitySiteTypeName/>"+
		  "                <FederalFacilityIndicator/>"+
		  "                <TribalLandIndicator/>"+
		  "                <TribalLandName/>"+
		  "                <CongressionalDistrictNumber>3</CongressionalDistrictNumber>"+
		  "                <LegislativeDistrictNumber>49</LegislativeDistrictNumber>"+
		  "                <HUCCode/>"+
		  "            </FacilitySite>"+
		  "            <LocationAddress>"+
		  "                <LocationAddressText>903 Flack Ave                 </LocationAddressText>"+
		  "                <SupplementalLocationText>            </SupplementalLocationText>"+
		  "                <LocalityName>Alliance        </LocalityName>"+
		  "                <CountyStateFIPSCode>31013</CountyStateFIPSCode>"+
		  "                <CountyName>Box Butte   </CountyName>"+
		  "                <StateUSPSCode>NE</StateUSPSCode>"+
		  "                <StateName>NE</StateName>"+
		  "                <CountryName>USA</CountryName>"+
		  "                <LocationZIPCode>69301 2777</LocationZIPCode>"+
		  "                <LocationDescriptionText/>"+
		  "            </LocationAddress>"+
		  "            <DataSourceName>IIS</DataSourceName>"+
		  "            <LastReportedDate>1993-12-21</LastReportedDate>"+
		  "            <stateFacilitySystemAcronymName>IIS</stateFacilitySystemAcronymName>"+
		  "            <stateFacilityIdentifier>1715</stateFacilityIdentifier>"+
		  "        </FacilitySiteDetails>"+
		  "</FacilitySiteDetails>";
		
		// These three cells are exactly the XML positions in documentTypes. Keep them aligned if
		// either table changes.
		data[0][0] = xml;
		data[1][1] = xml;
		data[2][0] = xml;
		
		// The list and every document share the dataflow "TEST", which has no schema row, so the
		// XML here is checked only for well-formedness.
		DocumentList documentList = new DocumentList(new DataflowTypeVO("TEST"));

		// The bound 3 matches the width of each row in the three tables.
		for (int k = 0; k < 3; k++) {

			DocumentVO document = null;

			if (isDataRequired) {
				// getBytes uses the platform charset while the XML declares UTF-8; all the content
				// here is ASCII, so the bytes match either way.
				document = new DocumentVO(null, names[row][k], documentTypes[row][k], new DataflowTypeVO("TEST"), data[row][k].getBytes());
			} 
			else {
				// Without data, the documents carry metadata only.
				document = new DocumentVO(null, names[row][k], documentTypes[row][k], new DataflowTypeVO("TEST"));
			}

			documentList.addDocument(document);
		}

		return documentList;
	}

	/**
	 * The first half expects a failure to be reported as a result; the second half expects it to
	 * be raised as an exception.
	 */
	public void testMalformedXmlFails() throws CDXException {
		DocumentList list = new DocumentList(new DataflowTypeVO("TEST"));
		// The Name element is closed by a Facility tag, so the parser must reject the document.
		DocumentVO malformed = addXml(list, "TEST", "Malformed", "<Facility><Name>Clinic</Facility>");
		// Documents are stored before validation, so the later status lookups and the DAO read
		// have stored records to work with.
		DocumentMgr.createDocuments(null, list);
		assertEquals(DocumentValidationStatus.FAILED, status(DocumentValidationManager.Validate(list, false), malformed));
		// This checks that the FAILED status was also saved, not just returned in the map.
		assertEquals(DocumentValidationStatus.FAILED, DocumentValidationDAO.GeDocumentValidationStatus(malformed));

		list = new DocumentList(new DataflowTypeVO("TEST"));
		// The result of addXml is not kept, because with true as the second argument the test
		// expects an exception instead of a result map.
		addXml(list, "TEST", "Malformed", "<Facility>");
		DocumentMgr.createDocuments(null, list);
		try {
			// The test expects true to turn a failed document into a CDXValidationException.
			DocumentValidationManager.Validate(list, true);
			fail("Malformed document accepted");
		} catch (CDXValidationException e) {
			assertEquals(CDXErrorCode.VALIDATION_ERROR, e.getCDXErrorCode());
		}
	}

	/**
	 * Documents of a dataflow with a schema registered in CDX_DATAFLOW_SCHEMAS are validated
	 * against it.
	 */
	public void testSchemaValidation() throws Exception {
		Connection connection = BaseDAO.getConnection();
		PreparedStatement statement = connection.prepareStatement(
				"INSERT INTO CDX_DATAFLOW_SCHEMAS (DATAFLOW_TYPE_ID, SCHEMA_URL_TX) VALUES (?, ?)");
		statement.setString(1, "NEI");
		// getResource resolves facility.xsd relative to this class's package, so the schema file
		// must be on the test classpath in that package.
		statement.setString(2, getClass().getResource("facility.xsd").toString());
		statement.executeUpdate();
		DocumentList list = new DocumentList(new DataflowTypeVO("NEI"));
		// Both documents use the "NEI" dataflow, so both pick up the schema row inserted above.
		DocumentVO valid = addXml(list, "NEI", "Valid", "<Facility><Name>Clinic</Name></Facility>");
		// This document is well-formed but has Size where the schema presumably expects Name, so
		// only a schema check can fail it.
		DocumentVO invalid = addXml(list, "NEI", "Invalid", "<Facility><Size>3</Size></Facility>");
		// The transaction ID is kept so that the finally block can delete the stored documents.
		String transactionId = DocumentMgr.createDocuments(null, list).getTransactionID();
		try {
			Map results = DocumentValidationManager.Validate(list, false);
			assertEquals(DocumentValidationStatus.VALIDATED, status(results, valid));
			assertEquals(DocumentValidationStatus.FAILED, status(results, invalid));
		} finally {
			// The schema row is deleted on the same connection before it is closed, so later tests
			// on the NEI dataflow do not pick up this schema.
			statement = connection.prepareStatement("DELETE FROM CDX_DATAFLOW_SCHEMAS WHERE DATAFLOW_TYPE_ID = ?");
			statement.setString(1, "NEI");
			statement.executeUpdate();
			BaseDAO.closeConnection(connection);
			DocumentDAO.deleteAllDocumentsForTransaction(transactionId);
		}
	}

	/**
	 * The document is returned so that the caller can later look up its entry in the result map.
	 */
	private DocumentVO addXml(DocumentList list, String dataflow, String name, String xml) {
		DocumentVO document = new DocumentVO(null, name, DocumentType.XML, new DataflowTypeVO(dataflow), xml.getBytes());
		list.addDocument(document);
		return document;
	}

	private DocumentValidationStatus status(Map results, DocumentVO document) {
		// If the map has no entry for this document's ID, the cast gives null and
		// getValidationStatus throws a NullPointerException, so the test errors out instead of
		// failing an assertion.
		return ((DocumentValidationResultVO) results.get(document.getID())).getValidationStatus();
	}
}
