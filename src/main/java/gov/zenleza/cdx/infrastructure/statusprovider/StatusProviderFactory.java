package gov.zenleza.cdx.infrastructure.statusprovider;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.commons.util.DynamicLoader;
import gov.zenleza.cdx.model.statusprovider.StatusProvider;

/**
 * Factory class to get a StatusProvider for a particular service.
 */
public class StatusProviderFactory
{
    private static LogInterface log = LogFactory.getLog(StatusProviderFactory.class.getName());
    
    // Category and property keys used to retrieve the status provider from property file
    private static final String STATUSPROVIDER_CATEGORY_KEY = "StatusProvider";
    private static final String STATUSPROVIDER_TYPE_KEY = "StatusProviderType";
    private static final String STATUSPROVIDER_SUFFIX_CATEGORY_KEY = "ExternalApplications";
    private static final String STATUSPROVIDER_SUFFIX_TYPE_KEY = "StatusProviderSuffix";
    
    // Type value marking the status provider as an EJB; any other type is loaded as a plain class
    private static final String SESSIONBEAN_TYPE = "SessionBean";
    
    
    /**
     * Get the StatusProvider for the specific service.
     *
     * @param service Service that the status provider is used to check status
     * @return StatusProvider for the service
     * @throws CDXException
     *         if unable to load specific StatusProvider
     */
    public static StatusProvider getStatusProvider(String service)
            throws CDXException
    {
    	// get default status provider if not set by user.
        String statusProviderDefaultClassName = CDXPropertyManager.getProperty(
        											service, STATUSPROVIDER_CATEGORY_KEY);
        // The type is read but only consulted when an explicit class name is configured for the
        // service.
        String statusProviderDefaultType = CDXPropertyManager.getProperty(
        										service, STATUSPROVIDER_TYPE_KEY);
        // retrieve the suffix to append if status provider is not user provided.
        String statusProviderSuffix = CDXPropertyManager.getProperty(
        											STATUSPROVIDER_SUFFIX_CATEGORY_KEY,
        											STATUSPROVIDER_SUFFIX_TYPE_KEY,
        											".StatusProvider");        
        // Starts on the EJB path and stays there whenever no class name is configured, whatever
        // the type property says.
        boolean sessionBean = true;
        // With no configured name, the service name plus the suffix is used. For example, service
        // "ABC" with suffix ".StatusProvider" gives "ABC.StatusProvider". That name then goes to
        // the JNDI lookup, not to the class loader.
        if ( statusProviderDefaultClassName ==  null)
        	statusProviderDefaultClassName = service + statusProviderSuffix;
        else {
        	// A missing type, or "SessionBean" in any letter case, selects the JNDI lookup. Any
        	// other value loads the name as a plain class.
        	if ((statusProviderDefaultType == null) ||
        		(statusProviderDefaultType.equalsIgnoreCase(SESSIONBEAN_TYPE)) )
        		sessionBean = true;
        	else 
        		sessionBean = false;
        }
        StatusProvider spi = null;
        // Every failure here is rethrown as one CDXException with the provider error code, so
        // callers cannot tell the two paths apart by type. This includes a failed cast to
        // StatusProvider and the CDXServerException from the lookup.
        try {
			if (sessionBean)
				spi = StatusProviderUtil.getRemote(statusProviderDefaultClassName);
			else
				spi = (StatusProvider) DynamicLoader.loadAndInstantiateClass(statusProviderDefaultClassName);
		} catch (Exception e) {
			throw new CDXException(CDXErrorCode.STATUSPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED, e);
		}
        return spi;
    }


}
