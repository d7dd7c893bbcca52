package gov.zenleza.cdx.infrastructure.statusnotifier;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.commons.util.DynamicLoader;
import gov.zenleza.cdx.model.statusnotifier.StatusNotifier;

/**
 * Factory class to get a StatusNotifier for a particular service.
 */
public class StatusNotifierFactory
{
    /**
     * The type is read but only consulted when an explicit class name is configured for the
     * service.
     */
    private static LogInterface log = LogFactory.getLog(StatusNotifierFactory.class.getName());
    
    // Category and property keys used to retrieve the status notifier from property file
    private static final String STATUSNOTIFIER_CATEGORY_KEY = "StatusNotifier";
    private static final String STATUSNOTIFIER_TYPE_KEY = "StatusNotifierType";
    private static final String STATUSNOTIFIER_SUFFIX_CATEGORY_KEY = "ExternalApplications";
    private static final String STATUSNOTIFIER_SUFFIX_TYPE_KEY = "StatusNotifierSuffix";
    
    // Type value marking the status notifier as an EJB; any other type is loaded as a plain class
    private static final String SESSIONBEAN_TYPE = "SessionBean";
	/**
     * Get the StatusNotifier for the specific service.
     *
     * @param service Service that the status notifier is used for
     * @return StatusNotifier for the service
     * @throws CDXException
     *         if unable to load specific StatusNotifier
     */
    public static StatusNotifier getStatusNotifier(String service)
            throws CDXException
    {
    	// get default status notifier if not set by user.
        String statusNotifierDefaultClassName = CDXPropertyManager.getProperty(
        										service, STATUSNOTIFIER_CATEGORY_KEY);
        String statusNotifierDefaultType = CDXPropertyManager.getProperty(
        										service, STATUSNOTIFIER_TYPE_KEY);
        // retrieve the suffix to append if status notifier is not user provided.
        String statusNotifierSuffix = CDXPropertyManager.getProperty(
        											STATUSNOTIFIER_SUFFIX_CATEGORY_KEY,
        											STATUSNOTIFIER_SUFFIX_TYPE_KEY,
        											".StatusNotifier");        
        // Starts on the EJB path and stays there whenever no class name is configured, whatever
        // the type property says.
        boolean sessionBean = true;
        // With no configured name, the service name plus the suffix is used. For example, service
        // "ABC" with suffix ".StatusNotifier" gives "ABC.StatusNotifier". That name then goes to
        // the JNDI lookup, not to the class loader.
        if ( statusNotifierDefaultClassName ==  null)
        	statusNotifierDefaultClassName = service + statusNotifierSuffix;
        else {
        	// A missing type, or "SessionBean" in any letter case, selects the JNDI lookup. Any
        	// other value loads the name as a plain class.
        	if ((statusNotifierDefaultType == null) ||
        		(statusNotifierDefaultType.equalsIgnoreCase(SESSIONBEAN_TYPE)) )
        		sessionBean = true;
        	else 
        		sessionBean = false;
        }
        StatusNotifier spi = null;
        // Every failure here is rethrown as one CDXException with the notifier error code, so
        // callers cannot tell the two paths apart by type. This includes a failed cast to
        // StatusNotifier and the CDXServerException from the lookup.
        try {
			if (sessionBean)
				spi = StatusNotifierUtil.getRemote(statusNotifierDefaultClassName);
			else
				spi = (StatusNotifier) DynamicLoader.loadAndInstantiateClass(statusNotifierDefaultClassName);
		} catch (Exception e) {
			throw new CDXException(CDXErrorCode.STATUSNOTIFIER_FOR_SERVICE_COULD_NOT_BE_LOADED, e);
		}
        return spi;
    }


}
