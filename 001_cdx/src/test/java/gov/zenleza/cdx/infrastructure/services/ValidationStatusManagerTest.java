package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.services.ValidationStatusVO;

import junit.framework.TestCase;

public class ValidationStatusManagerTest extends TestCase {

    public void testValidationStatuses() throws Exception {
        int count = ValidationStatusManager.getAllValidationStatuses().size();
        ValidationStatusVO vo = new ValidationStatusVO();
        vo.setValidationStatusId("H6Status");
        vo.setDescription("first");
        ValidationStatusManager.save(vo);
        assertEquals(count + 1, ValidationStatusManager.getAllValidationStatuses(vo).size());
        vo.setDescription("second");
        ValidationStatusManager.update(vo);
        assertEquals("second", ValidationStatusManager.load("H6Status").getDescription());
        ValidationStatusManager.delete("H6Status");
        assertEquals(count, ValidationStatusManager.getAllValidationStatuses().size());
        try {
            ValidationStatusManager.load("H6Status");
            fail("a deleted status must not load");
        } catch (CDXException e) {
            // expected
        }
    }
}
