/*
 * Translates between CDX error codes and NAAS fault codes and reads fields from SOAP faults.
 * CDXErrorCodeToFaultErrorCode looks an internal code up in a static table, while getErrorCode
 * scans the detail of a remote fault for a recognised fault code. The getFaultCode and
 * getFaultActor helpers read single fields through AxisFault and throw a plain Exception when a
 * field is absent. The tables are filled at class load, so they exist before any static method
 * runs.
 */
package gov.zenleza.cdx.axis.security.fault;

import gov.zenleza.cdx.axis.fault.FaultDescription;
import gov.zenleza.cdx.axis.fault.FaultErrorCode;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Maps CDX error codes to NAAS fault codes and reads code, string and actor from Axis faults. The
 * lookup tables and the shared document are static and are filled by the private constructor,
 * which the static initializer calls once.
 */
public class NAASFaultHandler  {
    
	protected static LogInterface log = LogFactory.getLog(NAASFaultHandler.class.getName());
    
	private static final String FAULT_CODE = "soapenv:";
    private static final String FAULT_ACTOR = "cdx.wsdl";
    private static final String FAULT_DETAILS = "faultdetail";
    private static final String FAULT_ERROR_CODE = "errorcode";
    private static final String FAULT_DESCRIPTION = "description";
    /**
     * Holds an empty DOM document built by the constructor; it stays unset if the parser factory
     * cannot be configured.
     */
    private static Document document ;
    /**
     * Keyed by FaultErrorCode, with the FaultDescription found at the same array position as its
     * value.
     */
    private  static HashMap errorsDescriptions;
    /**
     * Keyed by CDXErrorCode, with the FaultErrorCode reported for it as the value; filled by
     * createErrorMap.
     */
    private static HashMap errorCodeMap;
    static
    {
        // The instance itself is discarded; constructing it is only a way to run the
        // table-building methods once, when the class loads.
        new NAASFaultHandler();
    }
    /**
     * Codes and descriptions are paired by index, so the i-th description must belong to the i-th
     * code. The description array must be at least as long as the code array, or the exception
     * escapes class initialization as an ExceptionInInitializerError.
     */
    private void createErrorsDescriptions()
    {
        errorsDescriptions = new HashMap();
        for (int i = 0;i<FaultErrorCode.getFaultErrorCodes().length ;i++)
        {
            FaultErrorCode faultErrorCode = FaultErrorCode.getFaultErrorCodes()[i];
            FaultDescription faultDescription = FaultDescription.getFaultDescriptions()[i];
            errorsDescriptions.put(faultErrorCode,faultDescription);
        }
    }
    /* Method to create mapping between CDXErrorCode and FaultErrorCode */
    private void createErrorMap()
    {
        // Many CDX codes share one fault code. For example, RUNTIME_ERROR, PROPERTY_EXCEPTION and
        // INTERNAL_SERVER_ERROR all become INTERNAL_ERROR, so the mapping cannot be reversed. A
        // CDX code left out here is still valid, because the lookup falls back to INTERNAL_ERROR.
        errorCodeMap = new HashMap();
        errorCodeMap.put(CDXErrorCode.INTERNAL_SERVER_ERROR,FaultErrorCode.INTERNAL_ERROR);
        errorCodeMap.put(CDXErrorCode.DATABASE_FAILURE,FaultErrorCode.QUERY);
        errorCodeMap.put(CDXErrorCode.VALIDATION_ERROR,FaultErrorCode.VALIDATION_FAILED);
        errorCodeMap.put(CDXErrorCode.VERSION_ERROR,FaultErrorCode.VERSION_MISSMATCH);
        errorCodeMap.put(CDXErrorCode.EXTERNAL_SERVER_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.RUNTIME_ERROR,FaultErrorCode.INTERNAL_ERROR);
        errorCodeMap.put(CDXErrorCode.PROPERTY_EXCEPTION,FaultErrorCode.INTERNAL_ERROR);
        errorCodeMap.put(CDXErrorCode.HTTP_CONNECTION_FAILURE,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.HTTP_URL_BIND_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.HTTP_URL_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.AUTHENTICATION_AUTHORIZATION_ERROR,FaultErrorCode.UNKNOWN_USER);
        errorCodeMap.put(CDXErrorCode.INVALID_USER_OR_PASSWORD,FaultErrorCode.UNKNOWN_USER);
        errorCodeMap.put(CDXErrorCode.SECURITY_TOKEN_EXPIRED,FaultErrorCode.TOKEN_EXPIRED);
        errorCodeMap.put(CDXErrorCode.SECURITY_TOKEN_INVALID,FaultErrorCode.INVALID_TOKEN);
        errorCodeMap.put(CDXErrorCode.SECURITY_ACCESS_DENIED,FaultErrorCode.ACCESS_DENIED);
        errorCodeMap.put(CDXErrorCode.LACK_OF_PRIVILEGE,FaultErrorCode.ACCESS_DENIED);
        errorCodeMap.put(CDXErrorCode.SECURITY_WRONG_AUTH_METHOD,FaultErrorCode.VALIDATION_FAILED);
        errorCodeMap.put(CDXErrorCode.NO_STATE_AFFILIATION,FaultErrorCode.INVALID_FILE_NAME);
        errorCodeMap.put(CDXErrorCode.NO_LEGACY_ID,FaultErrorCode.UNKNOWN_USER);
        errorCodeMap.put(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT,FaultErrorCode.TRANSACTION_ID);
        errorCodeMap.put(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_RETRIEVAL,FaultErrorCode.TRANSACTION_ID);
        errorCodeMap.put(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_STORAGE,FaultErrorCode.TRANSACTION_ID);
        errorCodeMap.put(CDXErrorCode.DOCUMENT_NAME_IS_NOT_SPECIFIED,FaultErrorCode.INVALID_FILE_NAME);
        errorCodeMap.put(CDXErrorCode.DUPLICATE_DOCUMENT_NAMES,FaultErrorCode.INVALID_FILE_NAME);
        errorCodeMap.put(CDXErrorCode.DOCUMENT_NAME_INVALID,FaultErrorCode.INVALID_FILE_NAME);
        errorCodeMap.put(CDXErrorCode.DATA_FLOW_TYPE_MISSMATCH,FaultErrorCode.INVALID_DATAFLOW);
        errorCodeMap.put(CDXErrorCode.DOCUMENT_TYPE_MISSMATCH,FaultErrorCode.INVALID_FILE_TYPE);
        errorCodeMap.put(CDXErrorCode.DOCUMENT_TYPE_AND_DATA_FLOW_TYPE_MISSMATCH,FaultErrorCode.INVALID_FILE_TYPE);
        errorCodeMap.put(CDXErrorCode.INVALID_DOCUMENT_ID,FaultErrorCode.INVALID_FILE_NAME);
        errorCodeMap.put(CDXErrorCode.INVALID_DOCUMENT_HEADER,FaultErrorCode.VALIDATION_FAILED);
        errorCodeMap.put(CDXErrorCode.INVALID_DOCUMENT_TYPE,FaultErrorCode.INVALID_FILE_TYPE);
        errorCodeMap.put(CDXErrorCode.INVALID_DOCUMENT_SIZE,FaultErrorCode.VALIDATION_FAILED);
        errorCodeMap.put(CDXErrorCode.DOCUMENT_COULD_NOT_BE_ZIPPED,FaultErrorCode.VALIDATION_FAILED);
        errorCodeMap.put(CDXErrorCode.DOCUMENT_COULD_NOT_BE_UNZIPPED,FaultErrorCode.VALIDATION_FAILED);
        errorCodeMap.put(CDXErrorCode.REQUESTOR_DOWNLOAD_SERVICE_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.REQUESTOR_QUERY_SERVICE_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.REQUESTOR_SUBMIT_SERVICE_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.REQUESTOR_WRONG_TYPE_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.INVALID_TRANSACTION_ID,FaultErrorCode.TRANSACTION_ID);
        errorCodeMap.put(CDXErrorCode.INVALID_SERVICE_REQUEST_NAME,FaultErrorCode.INTERNAL_ERROR);
        errorCodeMap.put(CDXErrorCode.FILE_TOO_LARGE_FOR_SYNCH_QUERY_ERROR,FaultErrorCode.INTERNAL_ERROR);
        errorCodeMap.put(CDXErrorCode.INVALID_QUERY_PARAMETERS_ERROR,FaultErrorCode.INTERNAL_ERROR);
        errorCodeMap.put(CDXErrorCode.FEATURE_UNSUPPORTED,FaultErrorCode.FEATURE_UNSUPPORTED);
    }
    private NAASFaultHandler()
    {
        createErrorsDescriptions();
        createErrorMap();
        // The two tables are built before the parser setup, so a ParserConfigurationException
        // leaves them intact. It only prints a stack trace, and the document is never created.
        DocumentBuilderFactory documentBuilderFactory = null;
	    DocumentBuilder documentBuilder = null;
	    try
	    {
	        documentBuilderFactory =DocumentBuilderFactory.newInstance();
	        documentBuilder = documentBuilderFactory.newDocumentBuilder();
	        document = documentBuilder.newDocument();
	    }catch(ParserConfigurationException pce)
	    {
	        pce.printStackTrace();
	    }
    }
    /**
     * Unmapped codes and null both fall through to INTERNAL_ERROR, so the method never returns
     * null. For example, HTTP_URL_ERROR yields SERVICE_UNAVAILABLE, and a code absent from the
     * table yields INTERNAL_ERROR.
     */
    public static FaultErrorCode CDXErrorCodeToFaultErrorCode( CDXErrorCode cdxErrorCode)
    {
        FaultErrorCode faultErrorCode = (FaultErrorCode)(errorCodeMap.get(cdxErrorCode));
        if ( faultErrorCode == null )
        {
            faultErrorCode = FaultErrorCode.INTERNAL_ERROR;
        }
        return faultErrorCode;
    }
    
    public static FaultErrorCode getErrorCode(RemoteException remoteException)throws CDXException
    {
        FaultErrorCode faultErrorCode = null;
        // makeFault turns any RemoteException into an AxisFault so the detail elements can be read
        // the same way whatever the exception type.
        AxisFault fault = AxisFault.makeFault(remoteException);
        Element[] detail = fault.getFaultDetails();
        if( detail == null )
        {
            // A fault with no detail array at all is reported as an internal server error rather
            // than a validation error.
            throw new CDXValidationException(CDXErrorCode.INTERNAL_SERVER_ERROR);
        }
        // Only the first detail element is searched; any later detail elements are ignored.
        Element faultDetail = detail[0];
        NodeList nodeList = faultDetail.getChildNodes();
        boolean found = false;
        // the first element child whose text is a known fault error code wins
        for(int index=0; index < nodeList.getLength() && !found; index++)
		{
			Node node = nodeList.item(index);
			if( node.getNodeType() == Node.ELEMENT_NODE )
			{
				// Each element child is expected to hold its code as a text node in first
				// position; fromString returns null for text that is not a known code, and the
				// loop then moves on.
				Text child = (Text)node.getFirstChild();
				faultErrorCode = FaultErrorCode.fromString(child.getData());
				if( faultErrorCode != null )
				{
					found = true;
				}
			}
		}
		if( !found )
		{
		    // Reached when no element child carries a recognised code, including a detail element
		    // with no element children.
		    throw new CDXValidationException(CDXErrorCode.VALIDATION_ERROR,new Exception("Invalid Error Code Passed by the Server"));
		}
		return faultErrorCode;
    }
    
    public static String getFaultCode(Exception exception) throws Exception
    {
        AxisFault fault = AxisFault.makeFault(exception);;
        // QName.toString gives the "{namespace}localPart" form when a namespace is set, so callers
        // comparing against a bare local name must allow for that prefix.
        QName faultCode = fault.getFaultCode();
        if(faultCode==null)
        {
            throw new Exception("Fault Code is Not Passed By the Server");
        }
        return faultCode.toString();
    }
    
    public static String getFaultString(Exception exception)
    {
        AxisFault fault = AxisFault.makeFault(exception);
        // Unlike the code and actor getters, there is no null check here, so a fault without a
        // string yields null instead of an exception.
        return fault.getFaultString();
    }
    public static String getFaultActor(Exception exception) throws Exception
    {
        AxisFault fault = AxisFault.makeFault(exception);
        // The actor is required; a fault that lacks one produces a plain Exception instead of a
        // null return.
        String faultActor = fault.getFaultActor();
        if(faultActor==null)
        {
            throw new Exception("Fault Actor is Not Passed By the Server");
        }
        return faultActor;
    }
    
}
