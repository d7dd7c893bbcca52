package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.commons.basedao.BaseManager;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.services.TaskStatusVO;

import java.util.List;

/**
 * Collection of manager methods for accessing task status
 * 
 */
public class TaskStatusManager {

    /**
     * get all task status records matching the vo. No query by example support
     * 
     * @param taskStatusVO
     * @return List
     * @throws CDXException
     */
    public static List getAllTaskStatuses(TaskStatusVO taskStatusVO) throws CDXException {
        // Both overloads run the same named query. The VO is only bound as a parameter and is not
        // matched field by field.
        return BaseManager.performNamedQuery("getAllTaskStatuses", taskStatusVO);
    }

    /**
     * get all task status records in the system
     * 
     * @return List
     * @throws CDXException
     */
    public static List getAllTaskStatuses() throws CDXException {
        return BaseManager.performNamedQuery("getAllTaskStatuses");
    }

    /**
     * delete task status with the id specified
     * 
     * @param taskStatusId
     * @throws CDXException
     */
    public static void delete(String taskStatusId) throws CDXException {
        // Task status ids are Strings here, unlike parameter ids, which are Long.
        BaseManager.delete(TaskStatusVO.class, taskStatusId);
    }

    /**
     * save task status vo
     * 
     * @param vo
     * @throws CDXException
     */
    public static void save(TaskStatusVO vo) throws CDXException {
        BaseManager.save(vo);
    }

    /**
     * update task status id specified by the vo
     * 
     * @param vo
     * @throws CDXException
     */
    public static void update(TaskStatusVO vo) throws CDXException {
        BaseManager.update(vo);
    }

    /**
     * load task status vo for the task id specified
     * 
     * @param taskStatusId
     * @return TaskStatusVO
     * @throws CDXException
     */
    public static TaskStatusVO load(String taskStatusId) throws CDXException {
        // The result is cast to TaskStatusVO, so the loaded entity must be of that class.
        return (TaskStatusVO) BaseManager.load(TaskStatusVO.class, taskStatusId, true);
    }

}
