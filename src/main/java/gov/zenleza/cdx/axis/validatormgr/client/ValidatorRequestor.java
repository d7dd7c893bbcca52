package gov.zenleza.cdx.axis.validatormgr.client;

import gov.zenleza.cdx.axis.util.dime.DIMEManager;
import gov.zenleza.cdx.axis.validatormgr.DocumentFormat;
import gov.zenleza.cdx.axis.validatormgr.DocumentType;
import gov.zenleza.cdx.axis.validatormgr.PasswordType;
import gov.zenleza.cdx.axis.validatormgr.SchematronType;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.validation.DocumentValidationResultVO;
import gov.zenleza.cdx.model.validation.DocumentValidationStatus;
import gov.zenleza.cdx.model.validation.DocumentValidationVO;

import java.net.URL;
import java.rmi.RemoteException;

/**
 * This class encapsualtes the business logic for validating data using the
 * validator web service. The caller must provide a DocumentValidationVO, status
 * of DocumentValidationResultVO can be determined simply by looking at the status
 * VALIDATED or FAILED.
 * 
 */
public class ValidatorRequestor 
{
    private static LogInterface log = LogFactory.getLog(ValidatorRequestor.class.getName());
    /**
     * Stub timeout in milliseconds: 3600000 ms is one hour per call.
     */
    private static int TIMEOUT = 3600000; // in millisecond
    private URL url;
    private final static String SUCCESS_PREFIX = "Congratulations";
    private final static String SCHEMA_VALIDATION = "SchemaValidation";
    private final static String SCHEMATRON_VALIDATION = "SchematronValidation";
    /**
     * Compared only with itself. validate() sends any type other than the two above to the
     * combined validateDocument call.
     */
    private final static String SCHEMA_AND_SCHEMATRON_VALIDATION = "SchemanAndSchematronValidation";
    
    /**
     * Initialize validation web service requestor through the given wsdl url
     * @param wsdlLocation
     */
    public ValidatorRequestor(URL wsdlLocation)
    {
        this.url = wsdlLocation;
    }
    
    /**
     * Returns the validator web service stub resource
     * @return ValidatorBindingStub
     * @throws RemoteException
     */
    private ValidatorBindingStub getStub() throws RemoteException{
        ValidatorLocator locator = new ValidatorLocator();
        // A new locator and stub are built for every validation, so the timeout is applied on each
        // call.
        ValidatorBindingStub stub = new ValidatorBindingStub(url, locator);
        stub.setTimeout(TIMEOUT);
        return stub;
    }
    
    /**
     * Performs the Schema Validation
     */
    public DocumentValidationResultVO schemaValidate(DocumentValidationVO docInfo) throws RemoteException
    {
        return validate(docInfo, SCHEMA_VALIDATION);
    }
    
    /**
     * Performs the Schematron Validation
     */
    public DocumentValidationResultVO schematronValidate(DocumentValidationVO docInfo) throws RemoteException
    {
        return validate(docInfo, SCHEMATRON_VALIDATION);
    }
    
    /**
     * Performs the Schematron And Document Schema Validation
     */
    public DocumentValidationResultVO schematronAndSchemaValidate(DocumentValidationVO docInfo) throws RemoteException
    {
        return validate(docInfo, SCHEMA_AND_SCHEMATRON_VALIDATION);
    }
    
    /**
     * Validates the document against the schema and/or schematron given by docInfo.
     * @param docInfo -> DocumentValidationVO with document type, user crendital and the xml document
     * @return DocumentValidationResultVO -> DocumentValidationResultVO with status of VALIDATED or FAILED
     */
    private DocumentValidationResultVO validate(DocumentValidationVO docInfo, String validationType) throws RemoteException
    {
        // The result starts as VALIDATED and is only downgraded, either when the service reply
        // lacks the success marker or when an exception is caught.
        DocumentValidationResultVO result = new DocumentValidationResultVO(DocumentValidationStatus.VALIDATED);
        String out = null;
        try
        {
            ValidatorBindingStub stub = getStub();
            PasswordType pwd = new PasswordType(docInfo.getPassword());
            // Conversion runs before any service call. A failure here is caught below and reported
            // as FAILED without contacting the service.
            Object content = DIMEManager.convertToAttachment(docInfo.getXmlDocument(), docInfo.getFormat());
            // perform the requested validation
            if(validationType.equalsIgnoreCase(SCHEMA_VALIDATION))
                    out = stub.schemaValidate(docInfo.getUserId(), pwd,
                            DocumentType.fromString(docInfo.getSchema()), content, 
                            DocumentFormat.fromString(docInfo.getFormat()),
                            docInfo.getSendResultTo());
            else if(validationType.equalsIgnoreCase(SCHEMATRON_VALIDATION))
                out = stub.schematronValidate(docInfo.getUserId(), pwd, SchematronType.fromString(docInfo.getSchema()), content, 
                        DocumentFormat.fromString(docInfo.getFormat()),
                        docInfo.getSendResultTo());
            else
                out = stub.validateDocument(docInfo.getUserId(), pwd, DocumentType.fromString(docInfo.getSchema()), content, 
                        DocumentFormat.fromString(docInfo.getFormat()),
                        docInfo.getSendResultTo());
            
            // Success means the reply contains "Congratulations" anywhere. Otherwise the whole
            // reply becomes the error message. A null reply throws NullPointerException and lands
            // in the generic catch.
            if(out.lastIndexOf(SUCCESS_PREFIX) == -1)
            {
                result.setValidationStatus(DocumentValidationStatus.FAILED);
                result.setErrorMessage(out);
            }
        } catch (IllegalStateException se)
        {
            // An IllegalStateException from any step in the try is reported as an unsupported
            // schema or format.
            result.setValidationStatus(DocumentValidationStatus.FAILED);
            result.setErrorMessage("Unsupported schema ["+docInfo.getSchema()+"] or invalid document format ["+docInfo.getFormat()+"] specified.  Only xml or zip format is allowed.");
        } catch (RemoteException re)
        {
            // Transport errors go to the caller instead of becoming a FAILED result. This catch
            // must stay before catch (Exception), or they would be swallowed.
            throw re;
        } catch (Exception e)
        {
            result.setValidationStatus(DocumentValidationStatus.FAILED);
            // A null exception message yields "Validation failed null".
            result.setErrorMessage("Validation failed "+e.getMessage());
        }
        return result;
    }
    
    
}
