package gov.zenleza.cdx.infrastructure.servicelookup;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.servicelookup.dao.ServiceLookupDAO;
import gov.zenleza.cdx.model.commons.QueryVO;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Service Lookup Manager delegates service lookup requests to the DAO
 */
public class ServiceLookupMgr {
    
    /** 
     * Method returns collection of all dataFlow Ids available
     * @return Collection of data flow Ids
     * @throws CDXException
     */
    public static Collection getAllDataflowNames()throws CDXException{
        // simply delegate request on to DAO
        return ServiceLookupDAO.getAllDataFlows(); 
    }
    
    /** 
     * Method returns collection of all service names available
     * @return Collection of all available service names
     * @throws CDXException
     */
    public static Collection getAllServiceNames() throws CDXException {
        // simply delegate request on to DAO
        return ServiceLookupDAO.getAllServiceNames();
    }
    
    /** 
     * Method returns collection of all service names for the specified dataFlow Id
     * @return Collection of all available service names
     * @throws CDXException
     */
    public static Collection getAllServiceNamesByDataflow(String dataFlowName) throws CDXException{
        // simply delegate request on to DAO
        return ServiceLookupDAO.getAllServiceTypeNames(dataFlowName);
        
    }
    /**
     * Method returns   list of all service parameters in collection for that 
     * service's operations
     * @param serviceName name of the service
     * @return Collection of parameter names for that service
     * @throws CDXException
     */
    public static Collection getAllServiceParameterNamesByService(String serviceName) throws CDXException{
        // simply delegate request on to DAO
        return ServiceLookupDAO.getAllParameterNamesByServiceName(serviceName);
    }
    
    /**
     * Method returns Dataflow type object for a given service name
     * @param serviceName name of the service
     * @return DataflowTypeVO object holding dataflow name
     * @throws CDXException
     */
    public static DataflowTypeVO getDataflowByServiceName(String serviceName)throws CDXException{
        // The DAO throws a validation error when no service has this name, so a value returned
        // here is never null.
        return ServiceLookupDAO.getDataflowByServiceName(serviceName);
    }
    /**
     * Reoders the parameters provided in a map in order to the parameter
     * names for the service stored in the database. Returns an array of string
     * holding parameter values 
     */
    public static String[] orderParameters(Map parameters, String serviceName)throws CDXException{       
        // The result has one slot per parameter name, in position order. A name missing from the
        // map leaves null in its slot, and map keys that match no name are dropped. Example: names
        // [a, b, c] and map {c=3, a=1} give [1, null, 3].
        Collection orderedParameterNames = ServiceLookupMgr.getAllServiceParameterNamesByService(serviceName);
        String[] orderedValues = new String[orderedParameterNames.size()];
        int i = 0;
        for( Iterator iter = orderedParameterNames.iterator(); iter.hasNext(); ){
            String parameterName = (String)iter.next();
            String value = (String)parameters.get(parameterName);
            orderedValues[i] = value;
            i++;
        }
            
        return orderedValues;
    }
    
    /** Method maps parameters contained in the query VO and returns a Map
     *  of service parameters */
    public static Map mapQueryParameters(QueryVO queryVO) throws CDXException{
        
        // DataFlowKey, ServiceTypeKey and FileType are always set. RequestorUrlKey is set only
        // when a return URL is given.
        HashMap queryParameters = new HashMap();
        
        //find DataFlowTypeVO for the service name
        DataflowTypeVO dataFlowType = ServiceLookupMgr.getDataflowByServiceName(queryVO.getServiceName());
        // The dataflow lookup comes first, so an unknown service name is rejected with a
        // validation error before any parameters are mapped.
        queryParameters.put("DataFlowKey", dataFlowType.toString());
        
        queryParameters.put("ServiceTypeKey", queryVO.getServiceName());
        
        queryParameters.put("FileType", DocumentType.XML.toString()); //add XML as we hardcode the format
       
        if (queryVO.getReturnURL() != null)
            queryParameters.put("RequestorUrlKey", queryVO.getReturnURL());
        
        // get all parameter names ordered on orderNumber and match them with values beginning with 0
        // add name value pairs into the map
        Iterator orderedParamterNames = getAllServiceParameterNamesByService(queryVO.getServiceName()).iterator();
        // Values are matched to names by position: the i-th query value goes under the i-th name
        // in position order. There must be at least as many names as values, and names beyond the
        // last value get no entry. A parameter named like one of the fixed keys above would
        // overwrite that key.
        for(int i=0; i<queryVO.getParameters().length; i++)
            queryParameters.put(orderedParamterNames.next(), queryVO.getParameters()[i]);
        
        return queryParameters;
    }
}
