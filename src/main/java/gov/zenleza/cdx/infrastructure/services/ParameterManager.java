package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.commons.basedao.BaseManager;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.services.ParameterVO;
import gov.zenleza.cdx.model.services.ServiceParameterVO;
import gov.zenleza.cdx.model.services.ServiceVO;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Collection of manager methods for accessing Parameter
 * 
 */
public class ParameterManager {

    /**
     * Executes a named query to get a list of parameters for the service
     * 
     * @param serviceVO service Value object of the service
     * @return List the list of parameters
     * @throws CDXException
     */
    public static List getAllParameters(ServiceVO serviceVO) throws CDXException {
        // The result elements are used as ServiceParameterVO by doesParameterAtPositionExist.
        return BaseManager.performNamedQuery("getParametersForService", serviceVO);
    }

    /**
     * Executes a named query to get a list of all the parameters in the system
     * 
     * @return List the list of all parameters
     * @throws CDXException
     */
    public static List getAllParameters() throws CDXException {
        return BaseManager.performNamedQuery("getAllParameters");
    }

    /**
     * delete the parameter with the id specified.
     * 
     * @param id parameter id to be deleted
     * @throws CDXException
     */
    public static void delete(Long id) throws CDXException {
        BaseManager.delete(ParameterVO.class, id);
    }

    /**
     * save the parameter vo specified
     * 
     * @param vo
     * @throws CDXException
     */
    public static void save(ParameterVO vo) throws CDXException {
        BaseManager.save(vo);
    }

    /**
     * update the parameter vo specified
     * 
     * @param vo
     * @throws CDXException
     */
    public static void update(ParameterVO vo) throws CDXException {
        BaseManager.update(vo);
    }

    /**
     * load the parameter vo specified
     * 
     * @param id
     * @return ParameterVO
     * @throws CDXException
     */
    public static ParameterVO load(Long id) throws CDXException {
        return (ParameterVO) BaseManager.load(ParameterVO.class, id, true);
    }

    /**
     * Checks if a parameter at an index for the specified service exists or not.
     * 
     * @param service The ServiceVO object for which the params are obtained.
     * @param position The index to be checked for existence.
     * @return Whether a parameter at the specified position for the given service exists or not.
     * @throws CDXException
     */
    public static boolean doesParameterAtPositionExist(ServiceVO service, Long position) throws CDXException {
        // Each call runs the query again. When checking several positions, load the list once and
        // use the Collection overload.
        Collection params = getAllParameters(service);
        return doesParameterAtPositionExist(position, params);
    }

    /**
     * Checks if a parameter at an index for the specified service exists in the passed parameters
     * list.
     * 
     * @param position The index to be checked for existence.
     * @param params The list of parameters to search for the index in to check against.
     * @return Whether a parameter at the specified position for the given service exists or not.
     */
    public static boolean doesParameterAtPositionExist(Long position, Collection params) {
        // Every element must be a ServiceParameterVO with a non-null position, or this throws. An
        // empty collection or a null position argument returns false. Long.equals compares by
        // value, so 3L matches a stored 3.
        ServiceParameterVO parameter;
        boolean answer = false;
        for (Iterator it = params.iterator(); it.hasNext();) {
            parameter = (ServiceParameterVO) it.next();
            if (parameter.getPosition().equals(position)) {
                answer = true;
                break;
            }
        }
        return answer;
    }

    
    /**
     * Gets the type associated with a named parameter
     * @param parameterName
     * @return String representing the type of the parameter
     * @throws CDXException
     */
    public static String getParameterType(String parameterName) throws CDXException {
       
        ParameterVO param = new ParameterVO();
        param.setName(parameterName);
        // The name is bound through a ParameterVO that has only its name set.
        List resList = BaseManager.performNamedQuery("getParameterType",param);
        
        String paramType;
        
        // An unknown name gives null. If several rows match, only the first is used.
        if(resList.size() == 0){
            paramType = null;
        }else{
            paramType = (String) resList.get(0);
        }
        
        return paramType;
    }
   
    /**
     * Determines if the given parameter is of BLOB type. 
     * @param parameterName
     * @return boolean indicating whether parameter is of BLOB type.
     * @throws CDXException
     */
    public static boolean isParameterTypeBlob(String parameterName) throws CDXException {
        
        boolean isBlob;
        
        String paramType = getParameterType(parameterName); 
       
        // This is an exact, case-sensitive match on "BLOB". An unknown parameter counts as not
        // BLOB.
        if(paramType != null && paramType.equals("BLOB")){
            isBlob = true;
        }else{
            isBlob = false;
        }
        
        return isBlob;
    }
    
}
