package gov.zenleza.cdx.ejbs.sb.dataflow;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * A home object for the Dataflow Document Exchange bean.
 */
public interface DataflowDocumentExchangeServiceHome extends EJBHome {

    /** JNDI name to use on hardcoded JNDI Lookup */
    public static final String JNDI_NAME = "dataflow.DataflowDocumentExchangeService";

    public DataflowDocumentExchangeService create() throws CreateException, RemoteException;
}
