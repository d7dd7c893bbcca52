/*
 * Calls the Network Node v1.0 operations of the node that NodeServer starts, through the generated
 * client stub, and checks the results and the fault error codes. Its static helpers port, token
 * and document are also used by DocumentExchangeTest. Each call to port builds a new stub, and
 * each call to token authenticates again.
 */
package gov.zenleza.cdx.axis.v10.test;

import gov.zenleza.cdx.axis.fault.FaultErrorCode;
import gov.zenleza.cdx.axis.fault.FaultHandler;
import gov.zenleza.cdx.axis.v10.NetworkNodePortType;
import gov.zenleza.cdx.axis.v10.client.NetworkNodeLocator;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;

import java.math.BigInteger;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The Network Node v1.0 operations of the node started by NodeServer, through the client stub.
 */
public class NodeServiceTest extends TestCase {

    /**
     * The first use starts the embedded node through NodeServer.getURL, and later calls reuse its
     * URL.
     */
    static NetworkNodePortType port() throws Exception {
        return new NetworkNodeLocator().getNetworkNodePortType(new URL(NodeServer.getURL()));
    }

    static String token() throws Exception {
        // Authenticates with the password method; if the sign-in is refused, the RemoteException
        // fails the calling test.
        return port().authenticate("cdx", "PASSWORD_PLACEHOLDER", "password");
    }

    static NodeDocument document(String name, String content) {
        NodeDocument document = new NodeDocument();
        document.setName(name);
        document.setType("XML");
        // The content is sent as an attachment of type XML, and its bytes use the platform's
        // default charset.
        document.putContent(content.getBytes(), NodeDocument.ATTACHMENT);
        return document;
    }

    /** Asserts the call failed with the fault error code given. */
    static void assertFault(FaultErrorCode expected, RemoteException fault) throws Exception {
        // Compares the error code carried in the fault's detail, not the fault string.
        assertEquals(expected, FaultHandler.getErrorCode(fault));
    }

    public void testAuthenticate() throws Exception {
        assertNotNull(token());
        try {
            port().authenticate("cdx", "wrong", "password");
            fail("a wrong password is accepted");
        } catch (RemoteException fault) {
            assertFault(FaultErrorCode.UNKNOWN_USER, fault);
        }
    }

    public void testGetServices() throws Exception {
        // Asking for Streams services is expected to list submit and nothing else.
        assertEquals(Arrays.asList(new String[] { "submit" }),
                Arrays.asList(port().getServices(token(), "Streams")));
    }

    public void testNodePing() throws Exception {
        // Ping must echo its text back unchanged.
        assertEquals("hello", port().nodePing("hello"));
    }

    public void testSolicitQueryExecuteUnsupported() throws Exception {
        String token = token();
        // Solicit, query and execute share this single parameter, and each must fail with
        // FEATURE_UNSUPPORTED instead of answering.
        String[] parameters = { "NC" };
        try {
            port().solicit(token, null, "GetFacilityByName", parameters);
            fail("solicit answers");
        } catch (RemoteException fault) {
            assertFault(FaultErrorCode.FEATURE_UNSUPPORTED, fault);
        }
        try {
            port().query(token, "GetFacilityByName", BigInteger.ZERO, BigInteger.ONE.negate(), parameters);
            fail("query answers");
        } catch (RemoteException fault) {
            assertFault(FaultErrorCode.FEATURE_UNSUPPORTED, fault);
        }
        try {
            port().execute(token, "GetFacilityByName", parameters);
            fail("execute answers");
        } catch (RemoteException fault) {
            assertFault(FaultErrorCode.FEATURE_UNSUPPORTED, fault);
        }
    }

    public void testInvalidTokenRefused() throws Exception {
        try {
            port().submit("BOGUS", null, "FRS", new NodeDocument[] { document("bogus.xml", "<c/>") });
            fail("an invalid token is accepted");
        } catch (RemoteException fault) {
            assertFault(FaultErrorCode.INVALID_TOKEN, fault);
        }
    }
}
