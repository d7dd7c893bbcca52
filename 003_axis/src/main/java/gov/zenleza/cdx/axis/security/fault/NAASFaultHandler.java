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
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Maps CDX error codes to fault error codes and reads fault information from Axis faults.
 */
public class NAASFaultHandler {
	
	protected static LogInterface log = LogFactory.getLog(NAASFaultHandler.class.getName());
	
	private static final String FAULT_CODE = "soapenv:";
	private static final String FAULT_ACTOR = "cdx.wsdl";
	private static final String FAULT_DETAILS = "faultdetail";
	private static final String FAULT_ERROR_CODE = "errorcode";
	private static final String FAULT_DESCRIPTION = "description";
	private static Document document;
	private static HashMap errorsDescriptions;
    private static HashMap errorCodeMap;
	static {
		new NAASFaultHandler();
	}

	/**
	 * Pairs each FaultErrorCode with the FaultDescription at the same index.
	 */
	private void createErrorsDescriptions(){
		errorsDescriptions = new HashMap();
		// Relies on both arrays being in the same order. The loop is bounded by the error codes,
		// so a shorter descriptions array throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < FaultErrorCode.getFaultErrorCodes().length; i++){
			FaultErrorCode faultErrorCode = FaultErrorCode.getFaultErrorCodes()[i];
			FaultDescription faultDescription = FaultDescription.getFaultDescriptions()[i];
			errorsDescriptions.put(faultErrorCode,faultDescription);
		}
	}
    
    /**
     * Create Error mapping between CDXErrorCode to FaultErrorCode
     */
    private void createErrorMap() {
        // Several CDX codes share one fault code. A CDX code left out here maps to INTERNAL_ERROR
        // in CDXErrorCodeToFaultErrorCode. Putting a key a second time overwrites the earlier
        // mapping.
        errorCodeMap=new HashMap();
        errorCodeMap.put(CDXErrorCode.INTERNAL_SERVER_ERROR,FaultErrorCode.INTERNAL_ERROR);
        errorCodeMap.put(CDXErrorCode.DATABASE_FAILURE,FaultErrorCode.QUERY);
        errorCodeMap.put(CDXErrorCode.VALIDATION_ERROR,FaultErrorCode.VALIDATION_FAILED);
        errorCodeMap.put(CDXErrorCode.VERSION_ERROR,FaultErrorCode.VERSION_MISSMATCH);
        errorCodeMap.put(CDXErrorCode.EXTERNAL_SERVER_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);
        errorCodeMap.put(CDXErrorCode.RUNTIME_ERROR,FaultErrorCode.INTERNAL_ERROR);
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
    
	/**
	 * Fills the static maps and document, which are shared by all callers. Each construction
	 * replaces them. If parser configuration fails, the trace is printed and document keeps its
	 * previous value.
	 */
	private NAASFaultHandler(){
		createErrorsDescriptions();
        createErrorMap();
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}
	}
	
	/**
	 * This method takes CDX error code as input and converts that to FaultErrorCode and returns it
	 * It checks for the mapping between CDXErrorCode to FaultErrorCode and then return the corresponding FaultErrorCode
	 * If there is no match then it returns FaultErrorCode as INTERNAL_ERROR by default
	 * @param cdxErrorCode The CDXErrorCode which is to be converted to FaultErrorCode
	 * @return the converted FaultErrorCode
	 */
	public static FaultErrorCode CDXErrorCodeToFaultErrorCode(CDXErrorCode cdxErrorCode) {
		// A null or unmapped code gives null from the map and so falls back to INTERNAL_ERROR.
		FaultErrorCode faultErrorCode=(FaultErrorCode)errorCodeMap.get(cdxErrorCode);
		if(faultErrorCode == null){
		    faultErrorCode=FaultErrorCode.INTERNAL_ERROR;
		}
		return faultErrorCode;
	}
	
	/**
	 * This method is used by the client to retrieve the Error code that comes from the server.
	 * @param remote the RemoteException that the server sends to the client
	 * @return FaultErrorCode that is present in the FaultElement body
	 * @throws CDXException if anything goes wrong.
	 */
	public static FaultErrorCode getErrorCode(RemoteException remote)
			throws CDXException {
		FaultErrorCode errorCode = null;
		AxisFault axisFault = AxisFault.makeFault(remote);
		// Only the first detail element is examined. Missing details become an
		// INTERNAL_SERVER_ERROR validation exception.
		Element elem[] = axisFault.getFaultDetails();
		if(elem == null) throw new CDXValidationException(CDXErrorCode.INTERNAL_SERVER_ERROR);
		NodeList nodes = elem[0].getChildNodes();
		boolean errorFound = false;
		// Non-element children, such as whitespace text, are skipped. The loop stops at the first
		// element whose text converts to a fault code.
		for (int i = 0; i < nodes.getLength() && !errorFound; i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// The element's first child must be a Text node, otherwise the cast throws
				// ClassCastException.
				Text textNode = (Text) node.getFirstChild();
				errorCode = FaultErrorCode.fromString(textNode.getData());
				// A null result leaves errorFound false, so the search moves on to the next
				// element.
				if(errorCode != null) errorFound = true;
			}
		}
		// Reached when no element child produced a fault code, including when the detail has no
		// element children.
		if (!errorFound) {
			throw new CDXValidationException(
					CDXErrorCode.VALIDATION_ERROR,
					new Exception("Invalid Error Code Passed by the Server"));
		}
		return errorCode;

	}

	/**
	 * This method is used by the client to retrieve the fault code that comes from the server.
	 * @param e the exception that the server sends to the client
	 * @return the fault code
	 * @throws Exception if anything goes wrong.
	 */
	public static String getFaultCode(Exception e) throws Exception {
		AxisFault axisFault = AxisFault.makeFault(e);
		QName faultCode = axisFault.getFaultCode();
		// A missing fault code is reported as an exception rather than returned as null.
		if(faultCode == null) {
			throw new Exception ("Fault Code is Not Passed By the Server");
		} else {
			// QName.toString gives the namespace in braces followed by the local part when a
			// namespace is present.
			return faultCode.toString();
		}
	}

	/**
	 * This method is used by the client to retrieve the fault string from the server.
	 * @param e the exception that the server sends to the client
	 * @return String. Fault String
	 */
	public static String getFaultString(Exception e) {
		AxisFault axisFault = AxisFault.makeFault(e);
		// Returned without a null check, unlike the fault code and actor, which throw when absent.
		return axisFault.getFaultString();
	}
	
	/**
	 * This method is used by the client to retrieve the Fault Actor from the server.
	 * @param e the exception that the server sends to the client
	 * @return faultActor
	 * @throws Exception if anything goes wrong.
	 */
	public static String getFaultActor(Exception e) throws Exception{
		String faultActor = null;
		AxisFault axisFault = AxisFault.makeFault(e);
		faultActor = axisFault.getFaultActor();
		// A missing actor is reported as an exception rather than returned as null.
		if(faultActor == null) {
			throw new Exception ("Fault Actor is Not Passed By the Server");
		} else {
			return faultActor;
		}
	}
}
