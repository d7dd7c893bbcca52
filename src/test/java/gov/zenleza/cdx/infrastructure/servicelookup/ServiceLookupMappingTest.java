/*
 * Maps a query for a known service into a parameter map and checks both the fixed keys and the
 * positional parameters. It also checks that an unknown service name is rejected.
 */
package gov.zenleza.cdx.infrastructure.servicelookup;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.commons.QueryVO;
import gov.zenleza.cdx.model.document.DocumentType;

import java.util.Map;

import junit.framework.TestCase;

/**
 * Mapping of query parameters by ServiceLookupMgr against the test database (service
 * GetNEIByAirPRogramIDByYear: AirProgramID, Year, State in that position order).
 */
public class ServiceLookupMappingTest extends TestCase {

    public ServiceLookupMappingTest(String name) {
        super(name);
    }

    public void testMapQueryParameters() throws CDXException {
        // Only two values are given for three positions, so AirProgramID and Year are filled and
        // State gets no key at all.
        Map map = ServiceLookupMgr.mapQueryParameters(new QueryVO("GetNEIByAirPRogramIDByYear", "tx",
                "http://localhost:8080/return", new String[] {"AP-1", "2004"}));
        // DataFlowKey holds the service's dataflow NEI, FileType the XML document type, and
        // RequestorUrlKey the return URL taken from the query.
        assertEquals("NEI", map.get("DataFlowKey"));
        assertEquals("GetNEIByAirPRogramIDByYear", map.get("ServiceTypeKey"));
        assertEquals(DocumentType.XML.toString(), map.get("FileType"));
        assertEquals("http://localhost:8080/return", map.get("RequestorUrlKey"));
        assertEquals("AP-1", map.get("AirProgramID"));
        assertEquals("2004", map.get("Year"));
        assertFalse(map.containsKey("State"));
    }

    public void testUnknownService() {
        try {
            ServiceLookupMgr.mapQueryParameters(new QueryVO("NoSuchService", "tx", null, new String[0]));
            fail("unknown service mapped");
        } catch (CDXException e) {
            assertEquals(CDXErrorCode.INVALID_SERVICE_REQUEST_NAME, e.getCDXErrorCode());
        }
    }
}
