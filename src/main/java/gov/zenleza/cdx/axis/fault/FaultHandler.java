/*
 * Converts application exceptions into SOAP faults through Apache Axis, and reads such faults back
 * on the calling side. Class initialisation builds two static lookup tables and one DOM document.
 * exceptionToAxisFault maps an exception's CDXErrorCode to a FaultErrorCode, and getFault packages
 * that code as an AxisFault whose detail holds an errorcode element followed by a description
 * element. getErrorCode parses that detail back into a FaultErrorCode, and the other getters read
 * the fault code, string and actor of a received exception. The lookup tables are filled once
 * during class initialisation; only node creation on the shared document happens later.
 */
package gov.zenleza.cdx.axis.fault;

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
import org.apache.axis.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class FaultHandler {

	protected static LogInterface log = LogFactory
			.getLog(FaultHandler.class.getName());

	// The fault code is the supplied code string in the SOAP envelope namespace,
	// e.g. "soapenv:Server".

	private static final String FAULT_CODE = "soapenv";

	private static final String FAULT_ACTOR = "cdx.wsdl";

	private static final String FAULT_DETAILS = "faultdetail";

	private static final String FAULT_ERROR_CODE = "errorcode";

	private static final String FAULT_DESCRIPTION = "description";

	/**
	 * Owner document for every detail element built by getFault, shared by all calls.
	 */
	private static Document document;

	/**
	 * Maps each FaultErrorCode to its FaultDescription, used for the description text in fault
	 * details.
	 */
	private static HashMap errorsDescriptions;

	/**
	 * Maps CDXErrorCode to FaultErrorCode; many application codes share one fault code.
	 */
	private static HashMap errorCodeMap;

	static {

		// Both tables are filled before the document is built, so a parser configuration failure
		// leaves the lookups usable.
		createErrorsDescriptions();
		createErrorMap();

		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// If the parser cannot be configured, the exception is only printed and document stays
			// null, so getFault cannot build details.
			document = builder.newDocument();

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}

	}

	// -- private static methods

	private static void createErrorsDescriptions() {

		// the error description is a Hashmap
		// the keys and values are FaultErrorCode and FaultDescription
		// respectively

		errorsDescriptions = new HashMap();
		FaultErrorCode faultErrorCode;
		FaultDescription faultDescription;

		// Pairs codes and descriptions by array position: the i-th fault code gets the i-th
		// description. The loop relies on both arrays having the same length and matching order.
		for (int i = 0; i < FaultErrorCode.getFaultErrorCodes().length; i++) {
			faultErrorCode = FaultErrorCode.getFaultErrorCodes()[i];
			faultDescription = FaultDescription.getFaultDescriptions()[i];
			errorsDescriptions.put(faultErrorCode, faultDescription);
		}

	}

	/**
	 * Each put adds one key; putting an existing key again would replace its earlier value.
	 * CDXErrorCode values not listed here are resolved to INTERNAL_ERROR by
	 * CDXErrorCodeToFaultErrorCode.
	 */
	private static void createErrorMap() {
		errorCodeMap = new HashMap();

		errorCodeMap
				.put(CDXErrorCode.INTERNAL_SERVER_ERROR, FaultErrorCode.INTERNAL_ERROR);

		errorCodeMap.put(CDXErrorCode.DATABASE_FAILURE, FaultErrorCode.QUERY);

		errorCodeMap.put(CDXErrorCode.VALIDATION_ERROR, FaultErrorCode.VALIDATION_FAILED);
		
		errorCodeMap.put(CDXErrorCode.VERSION_ERROR, FaultErrorCode.VERSION_MISSMATCH);

		errorCodeMap.put(CDXErrorCode.EXTERNAL_SERVER_ERROR,FaultErrorCode.SERVICE_UNAVAILABLE);

		errorCodeMap.put(CDXErrorCode.RUNTIME_ERROR, FaultErrorCode.INTERNAL_ERROR);

		errorCodeMap.put(CDXErrorCode.PROPERTY_EXCEPTION, FaultErrorCode.INTERNAL_ERROR);

		errorCodeMap.put(CDXErrorCode.HTTP_CONNECTION_FAILURE,	FaultErrorCode.SERVICE_UNAVAILABLE);

		errorCodeMap.put(CDXErrorCode.HTTP_URL_BIND_ERROR, FaultErrorCode.SERVICE_UNAVAILABLE);

		errorCodeMap.put(CDXErrorCode.HTTP_URL_ERROR, FaultErrorCode.SERVICE_UNAVAILABLE);

		errorCodeMap.put(CDXErrorCode.AUTHENTICATION_AUTHORIZATION_ERROR, FaultErrorCode.UNKNOWN_USER);

		errorCodeMap.put(CDXErrorCode.INVALID_USER_OR_PASSWORD, FaultErrorCode.UNKNOWN_USER);

		errorCodeMap.put(CDXErrorCode.INVALID_USER_OR_NOT_ADMINISTRATOR, FaultErrorCode.UNKNOWN_USER);

		errorCodeMap.put(CDXErrorCode.CONFIRM_PASSWORD_ERROR, FaultErrorCode.UNKNOWN_USER);

		errorCodeMap.put(CDXErrorCode.SECURITY_TOKEN_EXPIRED, FaultErrorCode.TOKEN_EXPIRED);

		errorCodeMap.put(CDXErrorCode.SECURITY_TOKEN_INVALID, FaultErrorCode.INVALID_TOKEN);

		errorCodeMap.put(CDXErrorCode.SECURITY_ACCESS_DENIED, FaultErrorCode.ACCESS_DENIED);

		errorCodeMap.put(CDXErrorCode.LACK_OF_PRIVILEGE, FaultErrorCode.ACCESS_DENIED);
		
		errorCodeMap.put(CDXErrorCode.SECURITY_WRONG_AUTH_METHOD, FaultErrorCode.VALIDATION_FAILED);
		
		errorCodeMap.put(CDXErrorCode.NO_STATE_AFFILIATION , FaultErrorCode.INVALID_FILE_NAME);
		
		errorCodeMap.put(CDXErrorCode.NO_LEGACY_ID, FaultErrorCode.UNKNOWN_USER);

		errorCodeMap.put(	CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT, FaultErrorCode.TRANSACTION_ID);

		errorCodeMap.put(	CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_RETRIEVAL, FaultErrorCode.TRANSACTION_ID);
		
		errorCodeMap.put(	CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_STORAGE, FaultErrorCode.TRANSACTION_ID);

		errorCodeMap
				.put(CDXErrorCode.DOCUMENT_NAME_IS_NOT_SPECIFIED, FaultErrorCode.INVALID_FILE_NAME);

		errorCodeMap.put(CDXErrorCode.DUPLICATE_DOCUMENT_NAMES, FaultErrorCode.INVALID_FILE_NAME);

		errorCodeMap.put(CDXErrorCode.DOCUMENT_NAME_INVALID, FaultErrorCode.INVALID_FILE_NAME);
		
		errorCodeMap.put(CDXErrorCode.DATA_FLOW_TYPE_MISSMATCH, FaultErrorCode.INVALID_DATAFLOW);

		errorCodeMap.put(CDXErrorCode.DOCUMENT_TYPE_MISSMATCH, FaultErrorCode.INVALID_FILE_TYPE);

		errorCodeMap.put(CDXErrorCode.DOCUMENT_TYPE_AND_DATA_FLOW_TYPE_MISSMATCH, FaultErrorCode.INVALID_FILE_TYPE);

		errorCodeMap.put(CDXErrorCode.INVALID_DOCUMENT_ID, FaultErrorCode.INVALID_FILE_NAME);

		errorCodeMap.put(CDXErrorCode.INVALID_DOCUMENT_TYPE, FaultErrorCode.INVALID_FILE_TYPE);

		errorCodeMap.put(CDXErrorCode.INVALID_DOCUMENT_SIZE, FaultErrorCode.VALIDATION_FAILED);

		errorCodeMap.put(CDXErrorCode.DOCUMENT_COULD_NOT_BE_ZIPPED, FaultErrorCode.VALIDATION_FAILED);

		errorCodeMap.put(CDXErrorCode.DOCUMENT_COULD_NOT_BE_UNZIPPED, FaultErrorCode.VALIDATION_FAILED);

		errorCodeMap.put(CDXErrorCode.DOCUMENT_ZERO_BYTE_SIZE, FaultErrorCode.VALIDATION_FAILED);

		errorCodeMap.put(CDXErrorCode.INVALID_DOCUMENT_HEADER, FaultErrorCode.VALIDATION_FAILED);

		errorCodeMap.put(CDXErrorCode.INVALID_NUMBER_OF_DOCUMENTS, FaultErrorCode.VALIDATION_FAILED);

		errorCodeMap.put(CDXErrorCode.DOCUMENT_HEADER_IS_REQUIRED, FaultErrorCode.VALIDATION_FAILED);

		errorCodeMap.put(CDXErrorCode.INVLALID_NUMBER_OF_PAYLOADS, FaultErrorCode.VALIDATION_FAILED);

		errorCodeMap.put(CDXErrorCode.INVALID_PAYLOAD_OPERATION_TYPE, FaultErrorCode.VALIDATION_FAILED);

		// The four requestor service errors all map to SERVICE_UNAVAILABLE, so a receiver cannot
		// tell them apart by fault code alone.
		errorCodeMap.put(	CDXErrorCode.REQUESTOR_DOWNLOAD_SERVICE_ERROR,	FaultErrorCode.SERVICE_UNAVAILABLE);
		errorCodeMap.put(	CDXErrorCode.REQUESTOR_QUERY_SERVICE_ERROR,	FaultErrorCode.SERVICE_UNAVAILABLE);
		errorCodeMap.put(	CDXErrorCode.REQUESTOR_SUBMIT_SERVICE_ERROR,	FaultErrorCode.SERVICE_UNAVAILABLE);
		errorCodeMap.put(	CDXErrorCode.REQUESTOR_NOTIFY_SERVICE_ERROR,	FaultErrorCode.SERVICE_UNAVAILABLE);

		errorCodeMap.put(	CDXErrorCode.REQUESTOR_WRONG_TYPE_ERROR,	FaultErrorCode.SERVICE_UNAVAILABLE);
		
		errorCodeMap.put(	CDXErrorCode.INVALID_TRANSACTION_ID,	FaultErrorCode.TRANSACTION_ID);
		
		errorCodeMap.put(	CDXErrorCode.INVALID_SERVICE_REQUEST_NAME,	FaultErrorCode.INTERNAL_ERROR);
		
		errorCodeMap.put(	CDXErrorCode.FILE_TOO_LARGE_FOR_SYNCH_QUERY_ERROR,	FaultErrorCode.INTERNAL_ERROR);
		errorCodeMap.put(	CDXErrorCode.INVALID_QUERY_PARAMETERS_ERROR,FaultErrorCode.INTERNAL_ERROR);
		errorCodeMap.put(	CDXErrorCode.FEATURE_UNSUPPORTED,FaultErrorCode.FEATURE_UNSUPPORTED);
		
		
		
		
		
		
	}

	private FaultHandler() {
		// You cannot instantiate this class
	}

	/**
	 * A null argument or an unmapped code finds no entry in the table, so it gets the
	 * INTERNAL_ERROR default. For example, SECURITY_TOKEN_EXPIRED yields TOKEN_EXPIRED.
	 */
	public static FaultErrorCode CDXErrorCodeToFaultErrorCode(
			CDXErrorCode cdxErrorCode) {

		FaultErrorCode faultErrorCode = (FaultErrorCode) errorCodeMap
				.get(cdxErrorCode);

		// Default to internal error.
		if (faultErrorCode == null) {
			faultErrorCode = FaultErrorCode.INTERNAL_ERROR;
		}

		return faultErrorCode;
	}

	/**
	 * CDXException and any subclass become "Client" faults whose fault string is the error code's
	 * own description. All other exceptions become "Server" faults. For example, a CDXException
	 * carrying INVALID_TRANSACTION_ID gives fault code soapenv:Client with TRANSACTION_ID in the
	 * detail.
	 */
	public static AxisFault exceptionToAxisFault(Exception exception) {

		// Determine what type of exception was thrown, then based on its type,
		// call getFault.

		AxisFault fault = null;

		if (exception instanceof CDXException) {

			// Based on the error code, determine the FaultErrorCode
			// and create the axis fault.

			CDXException cdxException = (CDXException) exception;
			CDXErrorCode cdxErrorCode = cdxException.getCDXErrorCode();

			FaultErrorCode faultErrorCode = CDXErrorCodeToFaultErrorCode(cdxErrorCode);
			fault = getFault("Client", cdxErrorCode.getErrorDescription(),
					faultErrorCode);

		} else {

			// Any other exception becomes a server fault with an internal
			// error code.

			fault = genericExceptionToAxisFault(exception);

		}

		return fault;

	}

	/**
	 * Uses the exception's message as the fault string, which may be null. The fault code in the
	 * detail is whatever INTERNAL_SERVER_ERROR maps to, currently INTERNAL_ERROR.
	 */
	private static AxisFault genericExceptionToAxisFault(Exception exception) {

		FaultErrorCode faultErrorCode = CDXErrorCodeToFaultErrorCode(CDXErrorCode.INTERNAL_SERVER_ERROR);
		return getFault("Server", exception.getMessage(),
				faultErrorCode);

	}

	/**
	 * Synchronized because every call creates nodes from the one static document. faultErrorCode
	 * must be non-null and have an entry in errorsDescriptions, since its toString and the
	 * looked-up description's toString are both called.
	 */
	public static synchronized AxisFault getFault(String faultCodeString,
			String faultString, FaultErrorCode faultErrorCode) {

		AxisFault fault = new AxisFault();

		// For example, "Server" gives "soapenv:Server" on the wire.
		QName qCode = new QName(Constants.URI_SOAP11_ENV, faultCodeString, FAULT_CODE);

		fault.setFaultCode(qCode);
		fault.setFaultString(faultString);
		// The actor is always the fixed FAULT_ACTOR value, whatever the fault code.
		fault.setFaultActor(FAULT_ACTOR);

		// add details to the fault
		Element faultDetails = document.createElement(FAULT_DETAILS);

		Element errorCode = document.createElement(FAULT_ERROR_CODE);

		errorCode
				.appendChild(document.createTextNode(faultErrorCode.toString()));
		faultDetails.appendChild(errorCode);

		Element description = document.createElement(FAULT_DESCRIPTION);

		String descriptionString = ((FaultDescription) errorsDescriptions
				.get(faultErrorCode)).toString();

		description.appendChild(document.createTextNode(descriptionString));
		faultDetails.appendChild(description);

		Element[] elements = new Element[1];
		elements[0] = faultDetails;
		// Exactly one detail element is set, matching getErrorCode, which reads only the first.
		fault.setFaultDetail(elements);

		return fault;
	}

	// Extracts the error code from the fault details of a RemoteException.
	public static FaultErrorCode getErrorCode(RemoteException exception)
			throws CDXException {

		FaultErrorCode faultErrorCode = null;

		// makeFault turns the RemoteException into an AxisFault so its detail elements can be
		// read.
		AxisFault fault = AxisFault.makeFault(exception);

		Element[] details = fault.getFaultDetails();

		if (details == null) {
			// the details are not passed properly
			throw new CDXValidationException(
					CDXErrorCode.INTERNAL_SERVER_ERROR);
		}

		// Only the first detail element is examined, so details must hold at least one element.
		NodeList nodes = details[0].getChildNodes();
		boolean found = false;

		// Scans child elements in order and stops at the first one whose text
		// FaultErrorCode.fromString accepts. For a getFault detail, that is errorcode, read before
		// description.
		for (int i = 0; i < nodes.getLength() && !found; i++) {
			Node node = nodes.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE) {

				// Assumes each child element's first child is a text node. An element with no
				// children would give null here.
				Text textNode = (Text) node.getFirstChild();
				faultErrorCode = FaultErrorCode.fromString(textNode.getData());

				if (faultErrorCode != null) {
					found = true;
				}

			}

		}

		// Reached when no child element holds a recognised code, for example when the detail
		// contains only text or unknown values.
		if (!found) {
			throw new CDXValidationException(CDXErrorCode.VALIDATION_ERROR,
					new Exception("Invalid Error Code Passed by the Server"));
		}

		return faultErrorCode;
	}

	/**
	 * Throws if the received fault carries no code, instead of returning null.
	 */
	public static String getFaultCode(Exception exception) throws Exception {
		AxisFault fault = AxisFault.makeFault(exception);
		QName faultCode = fault.getFaultCode();

		if (faultCode == null) {
			throw new Exception("Fault Code is Not Passed By the Server");
		}

		// The namespace URI comes first, e.g. "{http://schemas.xmlsoap.org/soap/envelope/}Server".
		return faultCode.toString();
	}

	/**
	 * Unlike the code and actor getters, a missing fault string is returned as is rather than
	 * raised as an exception.
	 */
	public static String getFaultString(Exception exception) {
		AxisFault fault = AxisFault.makeFault(exception);
		return fault.getFaultString();
	}

	/**
	 * Faults built by getFault always carry the actor "cdx.wsdl"; other faults may have none,
	 * which raises an exception here.
	 */
	public static String getFaultActor(Exception exception) throws Exception {
		AxisFault fault = AxisFault.makeFault(exception);
		String faultActor = fault.getFaultActor();

		if (faultActor == null) {
			throw new Exception("Fault Actor is Not Passed By the Server");
		}

		return faultActor;
	}

}
