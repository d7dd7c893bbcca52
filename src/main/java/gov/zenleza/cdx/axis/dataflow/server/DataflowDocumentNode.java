/*
 * Axis skeleton for the network node service that picks its implementation class at run time from
 * a global property and creates one instance per skeleton. The class is looked up once and cached
 * in a static field for later instances. download forces DIME packaging of the response
 * attachments before handing the call to the inherited skeleton logic.
 */
package gov.zenleza.cdx.axis.dataflow.server;

import gov.zenleza.cdx.axis.v10.NetworkNodePortType;
import gov.zenleza.cdx.axis.v10.server.NetworkNodeBindingSkeleton;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import java.rmi.RemoteException;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.Attachments;

public class DataflowDocumentNode extends NetworkNodeBindingSkeleton {
    
    /**
     * Logs under the NetworkNodeBindingSkeleton class name, so messages from this class appear
     * under that logger.
     */
    private static LogInterface log = LogFactory.getLog(NetworkNodeBindingSkeleton.class.getName());
    private static String IMPL_PROPERTY_KEY = "DataflowDocumentBindingImpl";
    /**
     * Read once when the class loads, so changing the property later has no effect until the class
     * is reloaded.
     */
    private static String implClassName = CDXPropertyManager.getGlobalProperty(IMPL_PROPERTY_KEY); 
    private static Class serverImplClass = null;

    /**
     * Constructor: retrieve server Implementation class name and load it
     */
    public DataflowDocumentNode() {
        // Only the first constructor call loads the class; later instances reuse the cached Class
        // object.
        if (serverImplClass == null) {
            if (implClassName != null) {
                try {
                    // get class
                    serverImplClass = Class.forName(implClassName);
                } catch (Exception ex) {
                    log.fatal("Couldn't find dynamic Document Server Implementation class:" + implClassName, ex);
                }
            } else {
                log.fatal("Global property '"+IMPL_PROPERTY_KEY+"' isn't defined. Please, define this property!"); 
            }
        }

        // create instance of dynamic loaded Implementation class
        try {
            // Needs a public no-argument constructor on the configured class. If loading failed,
            // serverImplClass is null, the resulting exception is caught and logged, and impl
            // stays unset.
            this.impl = (NetworkNodePortType) serverImplClass.newInstance();
        } catch (Exception ex) {
            log.error("Couldn't not instantiate Server Implementation class: for NetworkNodePortType.", ex);
        }
    }
    
    
    public void download(String authToken, String transid, String dataflow, ArrayofDocHolder documents) throws RemoteException {
        MessageContext mCont = MessageContext.getCurrentContext();              //get MessageContext
        Message mes = mCont.getResponseMessage();                               //get response message
        Attachments atts = mes.getAttachmentsImpl();                            //get Attachments implementation
        // DIME must be chosen on the response message before super.download runs, so the documents
        // it attaches are sent in DIME form.
        atts.setSendType(Attachments.SEND_TYPE_DIME);                            //set Attachments to DIME send type
        super.download(authToken, transid, dataflow, documents);
    }


}
