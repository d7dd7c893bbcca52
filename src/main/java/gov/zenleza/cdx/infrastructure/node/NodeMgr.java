package gov.zenleza.cdx.infrastructure.node;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.infrastructure.node.dao.NodeDAO;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.node.NodeVersionVO;

import java.util.Collection;

/**
 * NodeMgr: Facade class providing access to the management of persistence and
 * retrieval of <code>NodeVO</code> objects in the system.
 */
public class NodeMgr {


    /**
     * Key of the node record describing this server: id "HostNode", version V10.
     */
    private static final NodeKey HOST_NODE_KEY = new NodeKey("HostNode", NodeVersion.V10);

    public NodeMgr()
    {
        super();
    }

    /**
     * Creates the supplied Node object as a persistent node for the
     * exchange network. 
     * 
     * @param node
     *      The node to be created.
     * 
     * @throws CDXException
     *      Thrown if there is a problem persisting the node object.
     */
    public static void createNode( NodeVO node ) throws CDXException
    {
        NodeDAO.insert(node);
    }

    
    /**
     * Retrieves the persisted instance of a node with the supplied identifier. 
     * 
     * @param nodeId
     *      The identifier of the node.
     * 
     * @return
     *      A <code>NodeVO</code> object instance representing one of the
     *      nodes in the exchange network.
     * 
     * @throws CDXException
     *      Thrown if there is a problem retrieving the node object.
     */
    public static NodeVO getNode( String nodeId ) throws CDXException
    {
        return NodeDAO.load(nodeId);
    }
    
    
    /**
     * Retrieves the persisted instance of a node with the supplied identification key
     * including version.
     * 
     * @param key
     *      The identifier and version that defines the node and version to return.
     * 
     * @return
     *      A <code>NodeVersionVO</code> object instance representing one version of one of the
     *      nodes in the exchange network.
     * 
     * @throws CDXException
     *      Thrown if there is a problem retrieving the node object.
     */
    public static NodeVersionVO getNodeByNodeKey(NodeKey key ) throws CDXException {
    	// The node is loaded by id alone; the requested version only selects which URL is used.
    	NodeVO vo = NodeDAO.load(key.getID());    	
    	if (vo == null) {
    		throw new CDXValidationException(CDXErrorCode.NODE_NOT_FOUND);
    	}
    	String url = vo.getNodeVersionUrl(key.getVersion());
    	// Builds a single-version view from the node's id, host IP and name, plus the requested
    	// version and its URL.
    	return new NodeVersionVO(vo.getNodeId(),  vo.getHostIp(), vo.getName(), key.getVersion(), url);
     }
    
    
    /**
     * Deletes the specified node and all versions from persistent
     * storage.
     * 
     * @param nodeId
     *      The nodeId for the node to be deleted.
     * 
     * @throws CDXException
     *      Thrown if there is a problem deleting the node.
     */
    public static void deleteNode( String nodeId ) throws CDXException
    {
        NodeDAO.delete(nodeId);
    }
    
    
    /**
     * Retrieves all nodes with the name, versions and URL that are marked
     * as "public"
     * 
     * @return the collection of public nodes
     * @throws CDXException
     */
    public static Collection getAllPublicNodes() throws CDXException {

        return( NodeDAO.getAllPublicNodes() );
    }
    
    /**
     * Uses the NodeVersions.url to retrieve the NodeKey
     *
     * @param url
     *      The url whose node key is needed.
     * 
     * @return
     *      The NodeKey of the node
     * 
     * @throws CDXException
     */

    public static NodeKey getNodeByUrl(String url) throws CDXException {       
		return NodeDAO.getNodeIdByUrl(url);
	}
    
    
	/**
     * Uses the node id to retrieve the URL of its V10 version
     *
     * @param node
     *      The node id whose url is needed.
     *      
     * @return
     *      String url
     * 
     * @throws CDXException
     */

    public static String getUrlByNode(String node) throws CDXException {
    	try{
    	// Always looks up the V10 version, whatever other versions the node has.
    	NodeVersionVO nodeVersion = NodeMgr.getNodeByNodeKey(new NodeKey(node, NodeVersion.V10));
        return nodeVersion.getUrl();                
    	}catch(Exception ex) {
    		throw new CDXException(CDXErrorCode.PROPERTY_EXCEPTION,ex);
    	}    	
    }

	/**
     * Uses the host IP address to retrieve the node id 
     *
     * @param hostIP
     *      The host IP address of the node.
     * 
     * @throws CDXException
     */

    public static String getNodeIdByHostIP(String hostIP) throws CDXException {
    	return NodeDAO.getNodeIdByHostIp(hostIP);                    
    }
    
    /**
     * Returns the V10 URL of the node stored under HOST_NODE_KEY. Any failure becomes a
     * CDXServerException with INTERNAL_SERVER_ERROR.
     */
    public static String getCurrentServerURL() throws CDXException {
    	String hostNodeURL = null;
		try {		
			NodeVersionVO nodeVersion = NodeMgr.getNodeByNodeKey(HOST_NODE_KEY);
			hostNodeURL = nodeVersion.getUrl();                
		}
		catch (Exception ex) {
			throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
		}    
		return hostNodeURL;
    }
    

}
