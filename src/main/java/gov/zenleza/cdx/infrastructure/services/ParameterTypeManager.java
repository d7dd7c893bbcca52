/*
 * Reads every parameter type through the named query getAllParameterTypes; the element type of the
 * list comes from that query's mapping, not from this class.
 */
package gov.zenleza.cdx.infrastructure.services;

import gov.zenleza.cdx.commons.basedao.BaseManager;
import gov.zenleza.cdx.commons.exception.CDXException;

import java.util.List;

public class ParameterTypeManager {
    
    /**
     * @return List
     * @throws CDXException
     */
    public static List getAllParameterTypes() throws CDXException {
        return BaseManager.performNamedQuery("getAllParameterTypes");
    }

}
