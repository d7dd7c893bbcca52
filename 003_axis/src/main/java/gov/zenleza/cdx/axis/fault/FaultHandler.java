/*
 * Converts exceptions into Axis SOAP faults on the service side, and reads fault code, string,
 * actor and error code back out of a RemoteException on the client side. The static initializer
 * fills two lookup maps and one shared DOM Document before any method runs. exceptionToAxisFault
 * maps a CDXErrorCode to a FaultErrorCode through errorCodeMap, then calls getFault. getFault
 * builds a faultdetail element holding that error code and its description from
 * errorsDescriptions. getErrorCode does the reverse: it scans that detail element for the first
 * child whose text parses as a FaultErrorCode.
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class converts WS-specific constructs into request-independent structure
 * Java Exceptions; here mainly manipulations with SOAP faults are performed. For
 * Web-Services processing (reverse process), specific to the SOAP specification
 * Fault elements are created
 * <p>
 * For Web-Service client, this class also examines Axis fault, if it's been encountered, 
 * and salvage important information from it: fault code, fault string and fault detail.
 */
public class FaultHandler {
  /** FaultHandler logger. */
  protected static LogInterface log = 
  		LogFactory.getLog(FaultHandler.class.getName());

  /** SOAP fault custom components used for CDX messages.*/
  private static final String FAULT_CODE = "soapenv:";
  private static final String FAULT_ACTOR = "cdx.wsdl";
  /**
   * Element names used inside the fault detail; getFault writes them, and getErrorCode reads
   * whichever child parses first rather than matching these names.
   */
  private static final String FAULT_DETAILS = "faultdetail";
  private static final String FAULT_ERROR_CODE = "errorcode";
  private static final String FAULT_DESCRIPTION = "description";

  /** XML Document used for fault detail creation.*/
  private static Document document;
  /**
   * Maps each FaultErrorCode to its FaultDescription; getFault reads this to fill the description
   * element.
   */
  private static HashMap errorsDescriptions;  
  /**
   * Maps CDXErrorCode to FaultErrorCode; several CDX codes share one fault code, and codes that
   * are not listed fall back to INTERNAL_ERROR.
   */
  private static HashMap errorCodeMap;

  /* static initializer*/
  static {
    // Both maps are filled before the Document is created, so they are ready even if parser
    // configuration fails; if it does fail, the stack trace is printed and document stays null.
    createErrorsDescriptions();
    createErrorMap();
    try {
      DocumentBuilderFactory docbuilderFactory =
        DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docbuilderFactory.newDocumentBuilder();
      document = docBuilder.newDocument();
    } catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    }
  }

  /** Creates pre-defined fault descriptions.
   */
  private static void createErrorsDescriptions() {
    errorsDescriptions = new HashMap();
    
    // Pairs the two arrays by position, so FaultDescription.getFaultDescriptions() must list its
    // entries in the same order as the error codes and have at least as many.
    for (int idx = 0; idx < FaultErrorCode.getFaultErrorCodes().length; idx++) {
      FaultErrorCode faultErrorCode = FaultErrorCode.getFaultErrorCodes()[idx];
      FaultDescription faultDescription = 
        FaultDescription.getFaultDescriptions()[idx];
      
      errorsDescriptions.put(faultErrorCode, faultDescription);
    }
  }

  private static void createErrorMap() {
    errorCodeMap = new HashMap();
    // Several CDX codes collapse into one fault code; for example, HTTP_CONNECTION_FAILURE,
    // HTTP_URL_BIND_ERROR and HTTP_URL_ERROR all become SERVICE_UNAVAILABLE.
    errorCodeMap.put(CDXErrorCode.INTERNAL_SERVER_ERROR, FaultErrorCode.INTERNAL_ERROR);
    errorCodeMap.put(CDXErrorCode.DATABASE_FAILURE, FaultErrorCode.QUERY);
    errorCodeMap.put(CDXErrorCode.VALIDATION_ERROR, FaultErrorCode.VALIDATION_FAILED);
    errorCodeMap.put(CDXErrorCode.VERSION_ERROR, FaultErrorCode.VERSION_MISSMATCH);
    errorCodeMap.put(CDXErrorCode.EXTERNAL_SERVER_ERROR, FaultErrorCode.SERVICE_UNAVAILABLE);
    errorCodeMap.put(CDXErrorCode.RUNTIME_ERROR, FaultErrorCode.INTERNAL_ERROR);
    errorCodeMap.put(CDXErrorCode.HTTP_CONNECTION_FAILURE, FaultErrorCode.SERVICE_UNAVAILABLE);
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
    errorCodeMap.put(CDXErrorCode.NO_STATE_AFFILIATION, FaultErrorCode.INVALID_FILE_NAME);
    errorCodeMap.put(CDXErrorCode.NO_LEGACY_ID, FaultErrorCode.UNKNOWN_USER);
    errorCodeMap.put(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT, FaultErrorCode.TRANSACTION_ID);
    errorCodeMap.put(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_RETRIEVAL, FaultErrorCode.TRANSACTION_ID);
    errorCodeMap.put(CDXErrorCode.INVALID_TRANSACTION_FOR_DOCUMENT_STORAGE, FaultErrorCode.TRANSACTION_ID);
    errorCodeMap.put(CDXErrorCode.DOCUMENT_NAME_IS_NOT_SPECIFIED, FaultErrorCode.INVALID_FILE_NAME);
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
    errorCodeMap.put(CDXErrorCode.REQUESTOR_DOWNLOAD_SERVICE_ERROR, FaultErrorCode.SERVICE_UNAVAILABLE);
    errorCodeMap.put(CDXErrorCode.REQUESTOR_QUERY_SERVICE_ERROR, FaultErrorCode.SERVICE_UNAVAILABLE);
    errorCodeMap.put(CDXErrorCode.REQUESTOR_SUBMIT_SERVICE_ERROR, FaultErrorCode.SERVICE_UNAVAILABLE);
    errorCodeMap.put(CDXErrorCode.REQUESTOR_NOTIFY_SERVICE_ERROR, FaultErrorCode.SERVICE_UNAVAILABLE);
    errorCodeMap.put(CDXErrorCode.REQUESTOR_WRONG_TYPE_ERROR, FaultErrorCode.SERVICE_UNAVAILABLE);
    errorCodeMap.put(CDXErrorCode.INVALID_TRANSACTION_ID, FaultErrorCode.TRANSACTION_ID);
    errorCodeMap.put(CDXErrorCode.INVALID_SERVICE_REQUEST_NAME, FaultErrorCode.INTERNAL_ERROR);
    errorCodeMap.put(CDXErrorCode.FILE_TOO_LARGE_FOR_SYNCH_QUERY_ERROR, FaultErrorCode.INTERNAL_ERROR);
    errorCodeMap.put(CDXErrorCode.INVALID_QUERY_PARAMETERS_ERROR, FaultErrorCode.INTERNAL_ERROR);
    errorCodeMap.put(CDXErrorCode.FEATURE_UNSUPPORTED, FaultErrorCode.FEATURE_UNSUPPORTED);
  }

  /** Constructor.
   */
  private FaultHandler() {
  }

  /** Convert CDXErrorCode to FaultErrorCode
   * @param cdxErrorCode
   * @return FaultErrorCode
   */
  public static FaultErrorCode CDXErrorCodeToFaultErrorCode(CDXErrorCode cdxErrorCode) { 
    FaultErrorCode faultErrorCode = (FaultErrorCode) errorCodeMap.get(cdxErrorCode);
    // Covers a null argument and any code missing from errorCodeMap, because get returns null in
    // both cases.
    if (faultErrorCode == null) {
      faultErrorCode = FaultErrorCode.INTERNAL_ERROR;
    }
    return faultErrorCode;
  }

  /**
   * Convert an exception into the Server AxisFault 
   *
   * @param exception 
   * @return AxisFault produced out of exception
   */
  public static AxisFault exceptionToAxisFault(Exception exception) {
    
    AxisFault axisFault = null;
    // A CDXException is reported as a "Client" fault carrying its error code's description. Any
    // other exception goes to genericExceptionToAxisFault.
    if (exception instanceof CDXException){
      CDXException cdxException = (CDXException) exception;
    
      CDXErrorCode cdxErrorCode = cdxException.getCDXErrorCode();
      FaultErrorCode faultErrorCode = CDXErrorCodeToFaultErrorCode(cdxErrorCode);
    
      axisFault = getFault(
    		  "Client", 
    		  cdxErrorCode.getErrorDescription(), 
    		  faultErrorCode);
    }else{
      axisFault = genericExceptionToAxisFault(exception);	
    }
  
    return axisFault;
  }

  /** Convert the generic exception into the AxisFault.
   *
   * @param exception
   * @return AxisFault
   */
  private static AxisFault genericExceptionToAxisFault(Exception exception) {
    // INTERNAL_SERVER_ERROR is mapped to INTERNAL_ERROR in errorCodeMap, so every generic
    // exception becomes a "Server" fault with code INTERNAL_ERROR and the exception's own message.
    FaultErrorCode faultErrorCode = CDXErrorCodeToFaultErrorCode(CDXErrorCode.INTERNAL_SERVER_ERROR);
    return getFault(
        "Server", 
        exception.getMessage(), 
        faultErrorCode);
  }

  /** Create AxisFault.
   *
   * @param faultCodeString
   * @param faultString
   * @param faultErrorCode
   * @return AxisFault
   */
  public static synchronized AxisFault getFault(
		  String faultCodeString,
		  String faultString,
		  FaultErrorCode faultErrorCode
  ) {
	  
    // Synchronized because every call creates nodes from the one shared static Document. The
    // detail element is owned by that Document but is never appended to it.
    AxisFault axisFault = new AxisFault();
    
    StringBuffer faultCode = new StringBuffer(FAULT_CODE);
    faultCode.append(faultCodeString);
    // The prefix is part of the local name, not a namespace: for "Client" the QName has an empty
    // namespace and local part "soapenv:Client".
    QName qCode = new QName("", new String(faultCode));
	
    axisFault.setFaultCode(qCode);
    axisFault.setFaultString(faultString);
    axisFault.setFaultActor(FAULT_ACTOR);
    
    // construct fault detail element
    Element fd = document.createElement(FAULT_DETAILS);
    
    // add error code to the element
    Element ec = document.createElement(FAULT_ERROR_CODE);
    // The text written here is what getErrorCode later passes to FaultErrorCode.fromString on the
    // client side.
    ec.appendChild(document.createTextNode(faultErrorCode.toString()));
    fd.appendChild(ec);
    
    //add description to the element
    Element desc = document.createElement(FAULT_DESCRIPTION);
    // Uses the FaultErrorCode itself as the key, so the code must be one of those loaded from
    // FaultErrorCode.getFaultErrorCodes().
    String descriptionString = errorsDescriptions.get(faultErrorCode).toString();
    desc.appendChild(document.createTextNode(descriptionString));
    fd.appendChild(desc);

    // build the RPC fault details 
    Element[] elements = new Element[1];
    elements[0] = fd;

    // The detail array holds just the one faultdetail element; getErrorCode reads only
    // elements[0].
    axisFault.setFaultDetail(elements);

    return axisFault;
  }    

  /** 
   * Retrieve Error code.
   *
   * @param exception
   * @return FaultErrorCode
   * @throws CDXException
   */
  public static gov.zenleza.cdx.axis.fault.FaultErrorCode getErrorCode(RemoteException exception) 
    throws CDXException {
    
    gov.zenleza.cdx.axis.fault.FaultErrorCode faultErrorCode = null;

    // makeFault wraps the RemoteException into an AxisFault so its details can be read the same
    // way whatever the exception's type.
    AxisFault axisFault = AxisFault.makeFault(exception);
    Element[] elements = axisFault.getFaultDetails();
    // A fault with no detail elements carries no error code to read, so it is reported as
    // INTERNAL_SERVER_ERROR.
    if (elements == null) {
      throw new CDXValidationException(CDXErrorCode.INTERNAL_SERVER_ERROR);
    }

    NodeList nodeList = elements[0].getChildNodes();
    boolean found = false;    
    // The loop stops at the first element child whose text parses. For a detail built by getFault,
    // errorcode comes before description, so the error code is found first.
    for (int idx=0; idx < nodeList.getLength() && (found==false); idx++) {
        Node node = nodeList.item(idx);

        if (node.getNodeType() == Node.ELEMENT_NODE) {
          // Assumes the element's first child is a text node holding the code.
          Text nodeValue = (Text) node.getFirstChild();
          faultErrorCode = FaultErrorCode.fromString(nodeValue.getData());
          
          if (faultErrorCode!=null) {
              found = true;
          }
        }
    }

    // Reached when no element child parsed as a FaultErrorCode, including when the detail has no
    // element children.
    if (found == false) {
    	throw new CDXValidationException(
    		CDXErrorCode.VALIDATION_ERROR, 
    		new Exception("Invalid Error Code Passed by the Server")
    	);
    }
    
    return faultErrorCode;
  }

  // get fault code (fault id) from the AxisFault
  /**
   * Get Fault Code from the AxisFault.
   *
   * @param exception
   * @return Fault Code
   * @throws Exception
   */
  public static String getFaultCode(Exception exception) throws Exception {
    AxisFault axisFault = AxisFault.makeFault(exception);
    QName faultCode = axisFault.getFaultCode();
    if (faultCode == null) {
      throw new Exception("Fault Code is Not Passed By the Server");
    }
    
    // QName.toString gives just the local part when the namespace is empty, so a fault from
    // getFault returns "soapenv:Client" or "soapenv:Server".
    return faultCode.toString();
  }

  // get fault string (fault description) from the AxisFault
  /**
   * Get fault String retrieved from the AxisFault. 
   *
   * @param exception
   * @return Fault String retrieved from the AxisFault
   */
  public static String getFaultString(Exception exception) {
    AxisFault axisFault = AxisFault.makeFault(exception);
    // Unlike getFaultCode and getFaultActor, this returns whatever the fault holds, null included,
    // without throwing.
    return axisFault.getFaultString();
  }

  // get fault actor (fault source) from the AxisFault
  /**
   * Get Fault Actor from the AxisFault.
   *
   * @param exception
   * @return Fault Actor from the AxisFault 
   * @throws Exception
   */
  public static String getFaultActor(Exception exception) throws Exception {
    AxisFault axisFault = AxisFault.makeFault(exception);
    // getFault always sets the actor to "cdx.wsdl", so a null actor means the fault did not come
    // from getFault.
    String faultActor = axisFault.getFaultActor();
    if (faultActor == null) {
      throw new Exception("Fault Actor is Not Passed By the Server");
    }
    return faultActor;
  }
}
