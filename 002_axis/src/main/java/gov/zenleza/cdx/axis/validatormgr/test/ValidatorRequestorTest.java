package gov.zenleza.cdx.axis.validatormgr.test;

import gov.zenleza.cdx.axis.validatormgr.DocumentType;
import gov.zenleza.cdx.axis.validatormgr.client.ValidatorRequestor;
import gov.zenleza.cdx.model.validation.DocumentValidationResultVO;
import gov.zenleza.cdx.model.validation.DocumentValidationVO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import junit.framework.TestCase;

public class ValidatorRequestorTest extends TestCase {

    public static String userId = "cdx";
    public static String userPwd = "PASSWORD_PLACEHOLDER";
    public static String schemaType = DocumentType.NEI_Point_v3_0.toString();
    public static String schematronType = "NEI_Point_v3_0".toString();
    public static String documentFormatXML = "xml";
    public static String documentFormatZIP = "zip";
    public static String validatorURL = "http://validator-host.example/xml/validator.wsdl";
    
    public static ValidatorRequestor validatorRequestor;
    public static String file = "C:\\NEI\\inbound\\20040412_tests_Point_v3_0.xml";
    
    public ValidatorRequestorTest(String name)
    {
        super(name);
    }

    public void testValidation()
    {
        DocumentValidationResultVO result = null;
        String status = null;
        try
        {
            // Needs the validator service at validatorURL to be reachable. Exceptions are only
            // printed, so this test never fails on them.
            validatorRequestor = new ValidatorRequestor(new URL(validatorURL));
            byte[] fileContents = this.readFile(file);
            // The document is first built with the schematron type. The schema type is set later
            // for the other two calls.
            DocumentValidationVO docInfo = new DocumentValidationVO(schematronType, fileContents, documentFormatXML);
            docInfo.setUserId(userId);
            docInfo.setPassword(userPwd);
                      
            // Test the schematron validation
            result = validatorRequestor.schematronValidate(docInfo);
            System.out.println("Schematron results for ["+"]: "+"\t"+ result.toString());
            
            // test the schema validation
            docInfo.setSchema(schemaType);
            // The schema set just above stays in docInfo and is reused by the combined call that
            // follows.
            result = validatorRequestor.schemaValidate(docInfo);
            System.out.println("Schema results for ["+"]: \t"+result.toString());
            
            // test schema and schematron validation
            result = validatorRequestor.schematronAndSchemaValidate(docInfo);
            System.out.println("Combination results for ["+"]: \t"+ result.toString() );
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private byte[] readFile(String file)
    {
        byte[] data = null;
        try
        {
            File f = new File(file);
            // A missing file has length 0, so an empty array is returned after the open fails.
            // Sizes above Integer.MAX_VALUE do not fit the int cast.
            int filesize = (int)f.length();
            data = new byte[filesize];
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            // Blocks until the array is full, or throws EOFException if the file is shorter than
            // its reported length.
            in.readFully(data);
            in.close();
        } catch (Exception e)
        {
            System.out.println("Validation failed ");
            e.printStackTrace();
        }
        return data;
    }
}
