package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import junit.framework.Assert;
import junit.framework.TestCase;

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
		
		DocumentList documentList = new DocumentList(new DataflowTypeVO("TEST"));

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
}
