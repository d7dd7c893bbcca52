/*
 * Saves a task status, updates its description and deletes it. List sizes are compared with the
 * count taken before the test, so existing statuses do not matter.
 */
package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.services.TaskStatusVO;

import junit.framework.TestCase;

public class TaskStatusManagerTest extends TestCase {

    public void testTaskStatuses() throws Exception {
        int count = TaskStatusManager.getAllTaskStatuses().size();
        TaskStatusVO vo = new TaskStatusVO();
        vo.setTaskStatusId("TestStatus");
        vo.setDescription("first");
        TaskStatusManager.save(vo);
        // The overload taking the VO is expected to list all statuses, one more than the baseline.
        assertEquals(count + 1, TaskStatusManager.getAllTaskStatuses(vo).size());
        vo.setDescription("second");
        TaskStatusManager.update(vo);
        assertEquals("second", TaskStatusManager.load("TestStatus").getDescription());
        TaskStatusManager.delete("TestStatus");
        assertEquals(count, TaskStatusManager.getAllTaskStatuses().size());
        try {
            TaskStatusManager.load("TestStatus");
            fail("a deleted status must not load");
        } catch (CDXException e) {
            // expected
        }
    }
}
