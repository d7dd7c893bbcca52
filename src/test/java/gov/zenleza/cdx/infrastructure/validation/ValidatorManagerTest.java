/*
 * Runs ValidatorManager end to end against a validator service started through NaasServer. The
 * service is registered in NodeMgr under the name "Validator" with version V10, the node key that
 * ValidatorManager resolves before each call. One sample file is checked by schematron, schema and
 * combined validation and must come back VALIDATED. An unbalanced XML fragment must come back
 * FAILED rather than throw.
 */
package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.axis.validatormgr.DocumentType;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.node.NodeVO;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.validation.DocumentValidationResultVO;
import gov.zenleza.cdx.model.validation.DocumentValidationStatus;
import gov.zenleza.cdx.model.validation.DocumentValidationVO;
import gov.zenleza.cdx.stubs.naas.NaasServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

public class ValidatorManagerTest extends TestCase {

    public static String userId = "cdx";

    public static String userPwd = "test";

    public static String schemaType = DocumentType.NEI_Point_v3_0.toString();

    public static String schematronType = "NEI_Point_v3_0".toString();

    public static String documentFormatXML = "xml";

    public static String documentFormatZIP = "zip";

    public static String validatorURL;

    public static String file = "src/test/resources/20040412_tests_Point_v3_0.xml";

    public ValidatorManagerTest(String name) {
        super(name);
    }

    /**
     * The Validator node of the registry points at the validator stand-in.
     */
    protected void setUp() throws Exception {
        // The service address returned by NaasServer.start gets the "Validator" path appended to
        // form the endpoint URL.
        validatorURL = NaasServer.start(0) + "Validator";
        // The node is only created when none exists, so running setUp before each test method does
        // not register it twice.
        if (NodeMgr.getNode("Validator") == null) {
            NodeVO node = new NodeVO("Validator", "127.0.0.1", "Document validator");
            // V10 must match the version in ValidatorManager's node key, or the lookup there would
            // not find this URL.
            node.addNodeVersionUrl(NodeVersion.V10, validatorURL);
            NodeMgr.createNode(node);
        }
    }

    /**
     * A well-formed document passes all three validations.
     */
    public void testValidation() throws Exception {

        DocumentValidationResultVO result = null;
            byte[] fileContents = readFile(file);

            // Schematron validation
            DocumentValidationVO info = new DocumentValidationVO(schematronType, fileContents, documentFormatXML);
            // schematronValidate fills in the user ID and password from CdxSecurityManager when
            // both are null, so info carries those credentials into the later calls.
            result = ValidatorManager.schematronValidate(info);

            System.out.println("Schematron results for []: \t" + result.toString());
            assertEquals(DocumentValidationStatus.VALIDATED, result.getValidationStatus());

            // The same object is reused, so after this line the schema and schematron calls
            // receive the schema type name set here.
            info.setSchema(schemaType);
            result = ValidatorManager.schemaValidate(info);

            System.out.println("Schema results for []: \t" + result.toString());
            assertEquals(DocumentValidationStatus.VALIDATED, result.getValidationStatus());

            result = ValidatorManager.schematronAndSchemaValidate(info);

            System.out.println("Combination results for []: \t" + result.toString());
            assertEquals(DocumentValidationStatus.VALIDATED, result.getValidationStatus());
    }

    /**
     * A document that is not well-formed fails validation.
     */
    public void testMalformedDocument() throws Exception {
        // The b element is never closed, so the document is not well-formed; the service is
        // expected to report FAILED in its result.
        DocumentValidationVO info = new DocumentValidationVO(schemaType, "<a><b></a>".getBytes(), documentFormatXML);
        assertEquals(DocumentValidationStatus.FAILED, ValidatorManager.schemaValidate(info).getValidationStatus());
    }

    private byte[] readFile(String file) {
        byte[] data = null;

        try {
            File f = new File(file);
            int filesize = (int) f.length();
            data = new byte[filesize];

            // readFully fills the whole array sized from the file length, or throws if the stream
            // ends early.
            DataInputStream in = new DataInputStream(new FileInputStream(f));

            try {
                in.readFully(data);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // On any exception a stack trace is printed and data is returned as it stands: null if
            // the array was never allocated, otherwise an array that may be only partly filled.
            System.out.println("Validation failed ");
            e.printStackTrace();
        }

        return data;
    }

}
