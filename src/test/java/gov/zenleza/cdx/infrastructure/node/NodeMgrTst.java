/*
 * JUnit 3 test that stores three nodes through NodeMgr.createNode, each with one V09 URL. It needs
 * the persistence behind NodeDAO to be reachable. Any CDXException fails the test with its error
 * description.
 */
package gov.zenleza.cdx.infrastructure.node;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;

import junit.framework.Assert;
import junit.framework.TestCase;

public class NodeMgrTst extends TestCase
{
    public NodeMgrTst()
    {

        super( "NodeMgrTst" );
    }
    public NodeMgrTst( String name )
    {
        super(name);
    }

    public void testCreateNodes()
    {
        String[] names = {"CDX", "SQLDATA", "NE"};
        String[] hosts = {"203.0.113.1", "203.0.113.2", "203.0.113.3"}; 
        String[] urls = { "http://node1.example/cdx/services/NetworkNodePortType_V09?wsdl", 
                          "http://node2.example/xml/cdx_v09.wsdl", 
                          "http://203.0.113.3:8090/axis/services/CDXService"};
        String[] ids = {"CDX Server", "SQL Data Server", "Nebraska"};

        try {
            // The four arrays are read in parallel by index, so they must all stay the same
            // length.
            for( int i=0; i < names.length; i++ )
            {
                NodeVO node = new NodeVO(ids[i], hosts[i], names[i]);
                // Only a V09 URL is registered for each node here.
                node.addNodeVersionUrl(NodeVersion.V09, urls[i]);
                NodeMgr.createNode(node);
            }
        }
        catch( CDXException ex ) {
           Assert.fail(ex.getErrorCodeDescription());
        }
    }

}
