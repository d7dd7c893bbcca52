/*
 * Runs ValidatorRequestor against a local server whose address setUp builds before each test. One
 * test sends the same document through all three validation kinds and expects VALIDATED each time.
 * Two more check how failures surface: a bad format comes back as a FAILED result, while an
 * unreachable service throws RemoteException to the caller.
 */
package gov.zenleza.cdx.axis.validatormgr.test;

import gov.zenleza.cdx.axis.validatormgr.DocumentType;
import gov.zenleza.cdx.axis.validatormgr.client.ValidatorRequestor;
import gov.zenleza.cdx.model.validation.DocumentValidationResultVO;
import gov.zenleza.cdx.model.validation.DocumentValidationStatus;
import gov.zenleza.cdx.model.validation.DocumentValidationVO;
import gov.zenleza.cdx.stubs.naas.NaasServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.rmi.RemoteException;

import junit.framework.TestCase;

public class ValidatorRequestorTest extends TestCase {

    public static String userId = "cdx";
    public static String userPwd = "PASSWORD_PLACEHOLDER";
    public static String schemaType = DocumentType.NEI_Point_v3_0.toString();
    /**
     * Stays a plain string because the requestor parses it with SchematronType.fromString, whereas
     * schema and combined validation parse with DocumentType.fromString.
     */
    public static String schematronType = "NEI_Point_v3_0".toString();
    public static String documentFormatXML = "xml";
    public static String documentFormatZIP = "zip";
    public static String validatorURL;
    
    public static ValidatorRequestor validatorRequestor;
    public static String file = "src/test/resources/20040412_tests_Point_v3_0.xml";
    
    public ValidatorRequestorTest(String name)
    {
        super(name);
    }

    /**
     * Runs before every test, so each test gets a fresh server address; the returned base address
     * has "Validator" appended to form the service URL.
     */
    protected void setUp() throws Exception
    {
        // the validator stand-in
        validatorURL = NaasServer.start(0) + "Validator";
    }

    /**
     * The order matters: the document starts with the schematron name for schematronValidate, then
     * setSchema switches it to the DocumentType name, which both schemaValidate and
     * schematronAndSchemaValidate need.
     */
    public void testValidation() throws Exception
    {
        DocumentValidationResultVO result = null;
        String status = null;
            validatorRequestor = new ValidatorRequestor(new URL(validatorURL));
            byte[] fileContents = this.readFile(file);
            DocumentValidationVO docInfo = new DocumentValidationVO(schematronType, fileContents, documentFormatXML);
            docInfo.setUserId(userId);
            docInfo.setPassword(userPwd);
                      
            // Test the schematron validation
            result = validatorRequestor.schematronValidate(docInfo);
            System.out.println("Schematron results for ["+"]: "+"\t"+ result.toString());
            assertEquals(DocumentValidationStatus.VALIDATED, result.getValidationStatus());
            
            // test the schema validation
            docInfo.setSchema(schemaType);
            result = validatorRequestor.schemaValidate(docInfo);
            System.out.println("Schema results for ["+"]: \t"+result.toString());
            assertEquals(DocumentValidationStatus.VALIDATED, result.getValidationStatus());
            
            // test schema and schematron validation
            result = validatorRequestor.schematronAndSchemaValidate(docInfo);
            System.out.println("Combination results for ["+"]: \t"+ result.toString() );
            assertEquals(DocumentValidationStatus.VALIDATED, result.getValidationStatus());
    }

    /**
     * A format other than xml or zip fails before the service is called.
     */
    public void testUnsupportedFormat() throws Exception
    {
        // Either exception path here ends as FAILED, because the requestor turns every exception
        // except RemoteException into a FAILED result rather than throwing it.
        DocumentValidationVO docInfo = new DocumentValidationVO(schemaType, readFile(file), "doc");
        DocumentValidationResultVO result = new ValidatorRequestor(new URL(validatorURL)).schemaValidate(docInfo);
        assertEquals(DocumentValidationStatus.FAILED, result.getValidationStatus());
    }

    /**
     * An unreachable service is not a FAILED document: the RemoteException reaches the caller.
     */
    public void testUnreachableValidator() throws Exception
    {
        DocumentValidationVO docInfo = new DocumentValidationVO(schemaType, readFile(file), documentFormatXML);
        try
        {
            // The requestor rethrows RemoteException unchanged, so it lands in the catch below; if
            // the call returns normally, fail() ends the test.
            new ValidatorRequestor(new URL("http://localhost:1/naas/services/Validator")).schemaValidate(docInfo);
            fail("no RemoteException");
        } catch (RemoteException expected)
        {
        }
    }
    
    /**
     * Sizes the buffer from File.length() and fills it with readFully, which throws EOFException
     * if fewer bytes arrive; the finally block closes the stream only if it was opened.
     */
    private byte[] readFile(String file) throws Exception
    {
        byte[] data = null;
        DataInputStream in = null;
        try
        {
            File f = new File(file);
            // A missing file fails the open. Sizes above Integer.MAX_VALUE do not fit the int cast.
            int filesize = (int)f.length();
            data = new byte[filesize];
            in = new DataInputStream(new FileInputStream(f));
            in.readFully(data);
        } finally
        {
            if (in != null) in.close();
        }
        return data;
    }
}
