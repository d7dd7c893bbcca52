package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.model.services.ParameterVO;

import junit.framework.TestCase;

public class ParameterTypeManagerTest extends TestCase {

    public void testTypesInUse() throws Exception {
        ParameterVO param = new ParameterVO();
        param.setName("H6Typed");
        param.setType("BLOB");
        ParameterManager.save(param);
        try {
            assertTrue(ParameterTypeManager.getAllParameterTypes().contains("BLOB"));
        } finally {
            ParameterManager.delete(param.getParameterId());
        }
    }
}
