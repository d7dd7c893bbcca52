/*
 * Walks a service through ServiceManager on a dataflow made for the test: save, list by dataflow
 * and in full, add and remove a service parameter, rename through update, then delete. The finally
 * block deletes the service, the parameter and the dataflow in that order. The last check confirms
 * that the dataflow lists no services afterwards.
 */
package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.infrastructure.dataflow.DataflowTypeManager;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.services.ParameterVO;
import gov.zenleza.cdx.model.services.ServiceParameterVO;
import gov.zenleza.cdx.model.services.ServiceVO;

import java.util.List;

import junit.framework.TestCase;

public class ServiceManagerTest extends TestCase {

    public void testServiceCatalogue() throws Exception {
        DataflowTypeVO flow = new DataflowTypeVO("TEST_SERVICE_FLOW");
        DataflowTypeManager.addDataflow(flow);
        ParameterVO param = new ParameterVO();
        param.setName("TestServiceParam");
        ParameterManager.save(param);
        ServiceVO service = new ServiceVO();
        service.setServiceId("TEST_SERVICE");
        service.setServiceName("TestService");
        service.setDataflowType(flow.getDataflowType());
        // Saved with no parameters; one is linked later through addServiceParameter.
        ServiceManager.save(service);
        try {
            List byFlow = ServiceManager.getAllServices(flow);
            // The dataflow is new, so exactly this one service is expected under it.
            assertEquals(1, byFlow.size());
            assertEquals("TestService", ((ServiceVO) byFlow.get(0)).getServiceName());
            assertTrue(ServiceManager.getAllServices().size() >= 1);

            ServiceParameterVO serviceParam = new ServiceParameterVO();
            serviceParam.setParameterId(param.getParameterId());
            serviceParam.setPosition(new Long(1));
            ServiceManager.addServiceParameter("TEST_SERVICE", serviceParam);
            // contains compares the entries of the loaded list with the local VO by equals.
            assertTrue(ServiceManager.load("TEST_SERVICE").getParameters().contains(serviceParam));
            ServiceManager.deleteServiceParameter("TEST_SERVICE", serviceParam);
            // Removing the only link leaves an empty list, not null.
            assertTrue(ServiceManager.load("TEST_SERVICE").getParameters().isEmpty());

            service.setServiceName("TestRenamed");
            ServiceManager.update(service);
            assertEquals("TestRenamed", ServiceManager.load("TEST_SERVICE").getServiceName());
        } finally {
            ServiceManager.delete("TEST_SERVICE");
            ParameterManager.delete(param.getParameterId());
            DataflowTypeManager.deleteDataflow(flow);
        }
        assertEquals(0, ServiceManager.getAllServices(flow).size());
    }
}
