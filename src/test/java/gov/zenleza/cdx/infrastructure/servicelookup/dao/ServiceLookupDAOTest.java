/*
 * Calls the DAO directly to find the dataflow of GetFacilityByChangeDate and prints it. No value
 * is asserted; the test fails only when a CDXException, including the unknown-name validation
 * error, is thrown.
 */
package gov.zenleza.cdx.infrastructure.servicelookup.dao;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ServiceLookupDAOTest extends TestCase {

    public ServiceLookupDAOTest() {
        super("ServiceLookupDAOTest");
    }

    public ServiceLookupDAOTest(String name) {
        super(name);
    }


 public void testGetDataflowByServiceName(){
 
     try{
        DataflowTypeVO dataFlowType =   ServiceLookupDAO.getDataflowByServiceName("GetFacilityByChangeDate");
        System.out.println(new StringBuffer("DataFlow: ").append(dataFlowType.toString()).toString());
     } catch (CDXException e) {
         Assert.fail("DAO Exception occured");
     }
     
 }   
    
    
 
}
