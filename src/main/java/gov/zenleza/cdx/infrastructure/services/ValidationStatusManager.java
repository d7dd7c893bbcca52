package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.commons.basedao.BaseManager;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.services.ValidationStatusVO;

import java.util.List;

/**
 * Stateless static wrappers over BaseManager for ValidationStatusVO records.
 */
public class ValidationStatusManager {
    
    /**
     * get all validation status for the validation vo. No query by example support
     * @param validationStatusVO
     * @return List
     * @throws CDXException
     */
    public static List getAllValidationStatuses(ValidationStatusVO validationStatusVO) throws CDXException {
        // This uses the same named query as the no-argument overload. The VO is only the bound
        // parameter, so there is no query by example.
        return BaseManager.performNamedQuery("getAllValidationStatuses", validationStatusVO);
    }
    
    /**
     * get all validation status in the system
     * @return List
     * @throws CDXException
     */
    public static List getAllValidationStatuses() throws CDXException {
        return BaseManager.performNamedQuery("getAllValidationStatuses");
    }
    

    /**
     * delete the validation status for the id specified
     * @param validationStatusId
     * @throws CDXException
     */
    public static void delete(String validationStatusId) throws CDXException {
        // The id type must match the String key expected by BaseManager.delete for this entity.
        BaseManager.delete(ValidationStatusVO.class, validationStatusId);
    }

    /**
     * save the validation status vo
     * @param vo
     * @throws CDXException
     */
    public static void save(ValidationStatusVO vo) throws CDXException {
        BaseManager.save(vo);
    }
    
    /**
     * update the validation status object id specified by the vo
     * @param vo
     * @throws CDXException
     */
    public static void update(ValidationStatusVO vo) throws CDXException {
        BaseManager.update(vo);
    }

    /**
     * load the validation status object for the id specified
     * @param validationStatusId
     * @return ValidationStatusVO
     * @throws CDXException
     */
    public static ValidationStatusVO load(String validationStatusId) throws CDXException {
        // The result is cast to ValidationStatusVO, so the loaded entity must be of that class.
        return (ValidationStatusVO)BaseManager.load(ValidationStatusVO.class, validationStatusId, true);
    }
}
