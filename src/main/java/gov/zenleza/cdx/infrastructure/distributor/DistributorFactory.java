package gov.zenleza.cdx.infrastructure.distributor;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.commons.util.DynamicLoader;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.distributor.Distributor;

/**
 * Factory creates the distributor based on the property file configuration
 */
public class DistributorFactory {
    private static LogInterface log = LogFactory.getLog(DistributorFactory.class.getName());

    private static final String DISTRIBUTOR_CATEGORY_KEY = "Distributor";
    private static final String DISTRIBUTOR_TYPE_KEY = "DistributorType";
    private static final String DISTRIBUTOR_SUFFIX_CATEGORY_KEY = "ExternalApplications";
    private static final String DISTRIBUTOR_SUFFIX_TYPE_KEY = "DistributorSuffix";
    private static final String SESSIONBEAN_TYPE = "SessionBean";
    private static final String GENERIC_DISTRIBUTOR_KEY = "DISTRIBUTOR";
    
    
    
    /**
     * Returns the concrete Distributor based on the DataflowType.
     * A DistributorType other than "SessionBean" makes the distributor load as a plain class instead of an ejb.
     * 
     * setup of distributor is done through the following Mechanism in properties file
     * 1. Loook into the Distributor properties file. The category is "Distributor".
     * 2. Pick up the class name for the distributor. Which should be the implemnting class name .And Recognize the type of distribuotr i.e. whether its EJB or not
     * 3.DataflowType + "." + ExternalApplications.DistributorSuffix exists then the distributor class name is DataflowType + "." + ExternalApplications.DistributorSuffix
     * 4. Return concrete distributor class. 
     * 
     * @param dataflow
     * @return Distributor
     * @throws CDXException
     */
    public static Distributor getDistributor(String dataflow) throws CDXException {

        // All lookups are keyed by the dataflow name. The suffix defaults to ".Distributor", so
        // dataflow "GRANTS.GOV" gets the fallback name "GRANTS.GOV.Distributor".
        String distributorClassName = CDXPropertyManager.getProperty(dataflow,
                DISTRIBUTOR_CATEGORY_KEY);
        String distributorType = CDXPropertyManager.getProperty(dataflow,
                DISTRIBUTOR_TYPE_KEY);
        String distributorSuffix = CDXPropertyManager.getProperty(DISTRIBUTOR_SUFFIX_CATEGORY_KEY,
                DISTRIBUTOR_SUFFIX_TYPE_KEY, ".Distributor");
        String distributorGenericClassName = CDXPropertyManager.getProperty(GENERIC_DISTRIBUTOR_KEY,
                DISTRIBUTOR_CATEGORY_KEY); 
        String distributorGenericType= CDXPropertyManager.getProperty(GENERIC_DISTRIBUTOR_KEY,
                DISTRIBUTOR_TYPE_KEY); 
        String dataflowDistributor = dataflow + distributorSuffix;
        boolean isEjb = true;
        /** follow this flow in which priority for distributorthis is there
         * 1. Look for general distributor (which is ejb by default)
         * 2. Look in the property files. if distributor entry and type is not there check for default. otherwise look for entry place in property files.
         * 3. look in ejb subsystem. if distributor is found. use that. 
         */
        if(((distributorGenericClassName!=null))&&(distributorClassName==null)){
            // The generic DISTRIBUTOR class is used only when the dataflow has no class of its
            // own.
            distributorClassName = distributorGenericClassName;
        }
        
        // The generic type applies whichever class is chosen. The flag is only ever cleared, so a
        // dataflow type of SessionBean cannot set it back.
        if((distributorGenericType!=null)&&!(distributorGenericType.equalsIgnoreCase(SESSIONBEAN_TYPE))){
            isEjb = false ;       
        }
       
        // With no configured class at all, the suffixed dataflow name is used, and the EJB flag
        // stays as the generic type left it.
        if (distributorClassName == null) {
                distributorClassName = dataflowDistributor;
          
        } else  {
            if ((distributorType!=null)&&!(distributorType.equalsIgnoreCase(SESSIONBEAN_TYPE))) {
               isEjb = false ;
            }
        }
        // A node entry for the suffixed name overrides every configured choice and forces the EJB
        // path. Any exception from the lookup counts as no entry.
        try {
            NodeMgr.getUrlByNode(dataflowDistributor);
            distributorClassName= dataflowDistributor ;
            isEjb = true;
        } catch (Exception e) {   
            // no node entry for the dataflow distributor; keep the configured one
        }
       Distributor distributor =null;

        // EJBs are resolved by node name and plain classes are instantiated by class name. Any
        // failure is wrapped in the dataflow error code.
        try {
            if (isEjb) {
                distributor =  DistributorUtil.getRemote(distributorClassName);
            } else {
                distributor = (Distributor) DynamicLoader.loadAndInstantiateClass(distributorClassName);
            }
            return distributor;
        } catch (Exception ex) {
            throw new CDXException(
                    CDXErrorCode.DISTRIBUTOR_FOR_DATAFLOW_COULD_NOT_BE_LOADED, ex);
        }
    }
}
