package gov.zenleza.cdx.infrastructure.serviceprovider;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.commons.util.DynamicLoader;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.serviceprovider.ServiceProvider;

/**
 * ServiceProvider Factory class gets the ServiceProvider class based on the dataflow and service.
 * 
 */
public class ServiceProviderFactory {

    private static LogInterface log = LogFactory.getLog(ServiceProviderFactory.class.getName());

    /** Category key to get service provider type specified per dataflow */
    private static final String SERVICEPROVIDER_CATEGORY_KEY = "ServiceProvider";

    /**
     * DataElement key and value that can store the service provider type at an dataflow level and
     * default type for the service provider
     */
    private static final String SERVICEPROVIDER_TYPE_KEY = "ServiceProviderType";

    /** Category key for ServiceProvider Suffix */
    private static final String SERVICEPROVIDER_SUFFIX_CATEGORY_KEY = "ExternalApplications";

    /** DataElement key for ServiceProvider Suffix */
    private static final String SERVICEPROVIDER_SUFFIX_TYPE_KEY = "ServiceProviderSuffix";

    /**
     * static variable to store type of the bean
     */
    private static final String SESSIONBEAN_TYPE = "SessionBean";

    /**
     * category key for ServiceProvider generic. Generic type despite of what is specified per
     * dataflow takes precedence
     */
    private static final String GENERIC_CATEGORY_KEY = "SERVICE_PROVIDER";

    /**
     * gets the ServiceProvider type based on dataflow and service.
     * 
     * @param dataflow
     * @param serviceName
     * @return ServiceProvider
     * @throws CDXException
     */
    public static ServiceProvider getServiceProvider(String dataflow, String serviceName) throws CDXException {

        //get the default class name of the dataflow
        String serviceProviderDefaultClassName = CDXPropertyManager.getProperty(dataflow,
                                                                                SERVICEPROVIDER_CATEGORY_KEY);

        //get service provider type defined at dataflow level
        String serviceProviderDefaultType = CDXPropertyManager.getProperty(dataflow, SERVICEPROVIDER_TYPE_KEY);
        
        //get suffix which is by default .ServiceProvider
        String serviceProviderSuffix = CDXPropertyManager.getProperty(SERVICEPROVIDER_SUFFIX_CATEGORY_KEY,
                SERVICEPROVIDER_SUFFIX_TYPE_KEY, ".ServiceProvider");

        //<dataflow>.ServiceProvider
        String dataflowServiceProvider = dataflow + serviceProviderSuffix;
        
        // read the <Service> key of the dataflow
        String serviceProviderOverrideClassName = CDXPropertyManager.getProperty(dataflow, serviceName);

        // get generic implementation if specified
        String serviceProviderGenericClassName = CDXPropertyManager.getProperty(GENERIC_CATEGORY_KEY,
                                                                                SERVICEPROVIDER_CATEGORY_KEY);
        //DataElement for the given category
        String serviceProviderGenericType = CDXPropertyManager.getProperty(GENERIC_CATEGORY_KEY,
        SERVICEPROVIDER_TYPE_KEY);
       

        // Resolution order: a per-service key in the dataflow category beats the dataflow's
        // ServiceProvider key, and a class under the SERVICE_PROVIDER category beats both.
        String serviceProviderClassName = null;
        
        // 1. If service property is defined use it else fall back to default property
        if (serviceProviderOverrideClassName == null) {
            serviceProviderClassName = serviceProviderDefaultClassName;
        } else {
            serviceProviderClassName = serviceProviderOverrideClassName;
        }

        // 2. Use the generic class/bean if implementation read from the property file.
        if (serviceProviderGenericClassName != null) {
            // The generic class replaces even a per-service override, so setting it redirects
            // every dataflow and service.
            serviceProviderClassName = serviceProviderGenericClassName;
        }

        //Default service provider type is a session bean unless a non session bean type is specified
        boolean remote = true;

        // 3. Without any configured class fall back to the <dataflow>.ServiceProvider JNDI name
        if (serviceProviderClassName == null) {
            // Nothing is configured, so the node name is used as-is and remote stays true. For a
            // dataflow "FOO" with the default suffix, this gives "FOO.ServiceProvider".
            serviceProviderClassName = dataflowServiceProvider;
        } else if (serviceProviderGenericClassName == null && serviceProviderDefaultType != null
                && !serviceProviderDefaultType.equalsIgnoreCase(SESSIONBEAN_TYPE)) {
            // The dataflow-level type applies only to the dataflow's own class. A non-SessionBean
            // value here makes that class local.
            remote = false;
        } else if (serviceProviderGenericClassName != null && serviceProviderGenericType != null
                && !serviceProviderGenericType.equalsIgnoreCase(SESSIONBEAN_TYPE)) {
            // When the generic class won, only the generic type counts, whatever the dataflow
            // type says.
            remote = false;
        }

        // The lookup is only a probe and its result is discarded. If it succeeds, the node name
        // overrides every configured class, including the generic one, and forces a remote lookup.
        // Any exception, including a runtime one, keeps the earlier choice.
        try {
            // a node registered as <dataflow>.ServiceProvider always takes precedence
            NodeMgr.getUrlByNode(dataflowServiceProvider);
            serviceProviderClassName = dataflowServiceProvider;
            remote = true;
        } catch (Exception e) {
           // no such node; keep the configured service provider
        }

        ServiceProvider spi = null;
        try {
            // When remote, the value is a node name resolved through NodeMgr. Otherwise it is a
            // class name that must implement ServiceProvider, or the cast fails.
            if (remote) {
                //get session/bean
                spi = ServiceProviderUtil.getRemote(serviceProviderClassName);
            } else {
                //instantiate the class
                spi = (ServiceProvider) DynamicLoader.loadAndInstantiateClass(serviceProviderClassName);
            }

            return spi;
        } catch (Exception ex) {

            // Every failure becomes this one error code with the cause attached. That includes a
            // failed cast, a failed lookup and a CDXException from getRemote.
            throw new CDXException(CDXErrorCode.SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED, ex);
        }
    }
}
