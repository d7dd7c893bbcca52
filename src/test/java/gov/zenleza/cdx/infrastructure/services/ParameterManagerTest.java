/*
 * Covers ParameterManager: a parameter is saved, loaded, typed, retyped and deleted. A parameter
 * linked to a service at position 2 is found at that position only. The second test builds a
 * dataflow, a parameter and a service, and removes them in a finally block, service first, so
 * nothing stays behind.
 */
package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.dataflow.DataflowTypeManager;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.services.ParameterVO;
import gov.zenleza.cdx.model.services.ServiceParameterVO;
import gov.zenleza.cdx.model.services.ServiceVO;

import junit.framework.TestCase;

public class ParameterManagerTest extends TestCase {

    public void testParameterCatalogue() throws Exception {
        ParameterVO param = new ParameterVO();
        param.setName("TestContent");
        param.setType("BLOB");
        ParameterManager.save(param);
        // save fills in the generated ID on the same VO, and every later call uses that ID.
        Long id = param.getParameterId();
        assertEquals("TestContent", ParameterManager.load(id).getName());
        assertTrue(ParameterManager.getAllParameters().size() >= 1);
        assertEquals("BLOB", ParameterManager.getParameterType("TestContent"));
        assertTrue(ParameterManager.isParameterTypeBlob("TestContent"));
        assertTrue(ParameterTypeManager.getAllParameterTypes().contains("BLOB"));
        // An unknown name gives null rather than an exception.
        assertNull(ParameterManager.getParameterType("TestNoSuchParameter"));

        param.setType("STRING");
        ParameterManager.update(param);
        // After update changes the type to STRING, the blob check turns false.
        assertFalse(ParameterManager.isParameterTypeBlob("TestContent"));

        ParameterManager.delete(id);
        try {
            // Loading a deleted ID must throw CDXException; the test does not check which error
            // code.
            ParameterManager.load(id);
            fail("a deleted parameter must not load");
        } catch (CDXException e) {
            // expected
        }
    }

    public void testParameterAtPosition() throws Exception {
        DataflowTypeVO flow = new DataflowTypeVO("TEST_POSITION_FLOW");
        DataflowTypeManager.addDataflow(flow);
        ParameterVO param = new ParameterVO();
        param.setName("TestPosition");
        ParameterManager.save(param);
        ServiceParameterVO serviceParam = new ServiceParameterVO();
        serviceParam.setParameterId(param.getParameterId());
        serviceParam.setPosition(new Long(2));
        ServiceVO service = new ServiceVO();
        service.setServiceId("TEST_POSITION_SERVICE");
        service.setServiceName("TestPositionService");
        service.setDataflowType(flow.getDataflowType());
        // The link is added to the service's parameter list before save, so it is stored together
        // with the service.
        service.getParameters().add(serviceParam);
        ServiceManager.save(service);
        try {
            assertEquals(1, ParameterManager.getAllParameters(service).size());
            assertTrue(ParameterManager.doesParameterAtPositionExist(service, new Long(2)));
            // Position 1 is empty, so only the exact position matches.
            assertFalse(ParameterManager.doesParameterAtPositionExist(service, new Long(1)));
        } finally {
            ServiceManager.delete(service.getServiceId());
            ParameterManager.delete(param.getParameterId());
            DataflowTypeManager.deleteDataflow(flow);
        }
    }
}
