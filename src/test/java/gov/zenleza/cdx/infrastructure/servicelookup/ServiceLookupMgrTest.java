/*
 * JUnit 3 tests that call ServiceLookupMgr against live database contents and assert fixed counts:
 * three dataflows, four services each for FRS and NEI, and three parameters for one service. Any
 * CDXException is turned into a test failure.
 */
package gov.zenleza.cdx.infrastructure.servicelookup;

import gov.zenleza.cdx.commons.exception.CDXException;

import java.util.Collection;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ServiceLookupMgrTest extends TestCase {
    public ServiceLookupMgrTest() {
        super("ServiceLookupMgrTest");
    }
    public ServiceLookupMgrTest(String name) {
        super(name);
    }

    /**
     * Expects exactly FRS, NEI and TEST, so any extra dataflow row makes the size check fail.
     */
    public void testGetAllDataFlows(){
        try {
            Collection list = ServiceLookupMgr.getAllDataflowNames();
            Assert.assertEquals(list.size(), 3);
            
            Assert.assertTrue(list.contains("FRS"));
            Assert.assertTrue(list.contains("NEI"));   
            Assert.assertTrue(list.contains("TEST"));   
        } catch (CDXException e) {
            Assert.fail("DAO Exception occured");
        }
    }
    
    
    public void testGetServiceNameByDataFlowId(){
        try {
            Collection list = ServiceLookupMgr.getAllServiceNamesByDataflow("FRS");
            // Both dataflows must map to four services each; a dataflow with no services returns
            // an empty list, which fails here.
            Assert.assertEquals(list.size(), 4);
            
            Collection listNEI =  ServiceLookupMgr.getAllServiceNamesByDataflow("NEI");
            Assert.assertEquals(listNEI.size(), 4);
        } catch (CDXException e) {
            Assert.fail("DAO Exception occured");
        }
    }
    
    public void testGetParameterNamesByServiceName(){
        try {
            Collection list = ServiceLookupMgr.getAllServiceParameterNamesByService("GetNEIByAirPRogramIDByYear");
            Assert.assertEquals(list.size(), 3);
        } catch (CDXException e) {
            Assert.fail("DAO Exception occured");
        }
        
    }
}
