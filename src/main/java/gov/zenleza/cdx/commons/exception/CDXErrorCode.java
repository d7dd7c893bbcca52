/*
 * Defines a fixed set of numbered error codes, each pairing an integer id with a readable
 * description, and keeps every instance in a shared static map keyed by id. Each constant is
 * created during class initialization. The constructor both fills the fields and registers the
 * object, and it refuses a second object whose id is already in the map. Callers that hold only a
 * number turn it back into the constant through the id lookup. Equality and hashing rest on the id
 * alone, so two objects with the same number stand for the same error even when they are not the
 * same instance.
 */
package gov.zenleza.cdx.commons.exception;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The CDX Error code to indicate if a particular exception event has occurred.
 * Each error code is associated with an Error Description and registered by id.
 * 
 */
public class CDXErrorCode implements Serializable {

	/**
	 * Numeric id; it is the key in the registry and the only field that equals and hashCode look
	 * at.
	 */
	private int id;

	/**
	 * Readable text for the code; CDXException builds its message and stack dump from it.
	 */
	private String description;

	/**
	 * Registry from boxed id to code. It must stay declared above the constants, because static
	 * fields are initialized in text order: if the constants came first, the constructor would
	 * call get on a null map and loading the class would fail. It is a raw, public, mutable map,
	 * so anything that puts into it directly does not pass through the duplicate check in the
	 * constructor.
	 */
	public static HashMap table = new HashMap();

	/**
	 * Ids are grouped by area in the blocks below. A new constant must pick an id that no other
	 * constant uses, or loading this class throws at that constant's constructor.
	 */
	public static final CDXErrorCode INTERNAL_SERVER_ERROR = new CDXErrorCode(
			1, "Internal Server Error");
	public static final CDXErrorCode DATABASE_FAILURE = new CDXErrorCode(2,
			"Database Failure");
	public static final CDXErrorCode VALIDATION_ERROR = new CDXErrorCode(3,
			"Validation Error");
	public static final CDXErrorCode VERSION_ERROR = new CDXErrorCode(4,
			"Wrong Version is provided.");
	public static final CDXErrorCode EXTERNAL_SERVER_ERROR = new CDXErrorCode(
			5, "External Server Error");
	public static final CDXErrorCode RUNTIME_ERROR = new CDXErrorCode(6,
			"Runtime Error");
	public static final CDXErrorCode RUNTIME_SQL_ERROR = new CDXErrorCode(7,
			"Runtime SQL Error");
	
	public static final CDXErrorCode RESTORED_EXCEPTION = new CDXErrorCode(8,
			"Current Exception was restored from Database.");
	
	public static final CDXErrorCode NULL_VALUE_EXCEPTION = new CDXErrorCode(9,
			"Value has not be NULL.");
	/**
	 * Id 121 sits outside the grouped ranges and is declared far from the other high ids.
	 * Declaration order plays no part in uniqueness; only the registry check in the constructor
	 * enforces it.
	 */
	public static final CDXErrorCode PROPERTY_EXCEPTION = new CDXErrorCode(121,
			"Configuration value could not be resolved.");

    // ---------------------------------------------------------------------------------------------
    // Frequently used Network Exceptions:
    // ==========
    public static final CDXErrorCode HTTP_URL_ERROR = new CDXErrorCode(10, "Malformed URL.");
    public static final CDXErrorCode HTTP_URL_BIND_ERROR = new CDXErrorCode(11, "Cannot Bind URL to Web Service");
    public static final CDXErrorCode HTTP_CONNECTION_FAILURE = new CDXErrorCode(12, "Could not open connection to HTTP Server.");

	//  ---------------------------------------------------------------------------------------------
	// Registration Error codes: value ranges from 13 to 19
	// ==========
	public static final CDXErrorCode CONFIRM_PASSWORD_ERROR = new CDXErrorCode(
			15, "User password and confirmation password must be the same.");
	public static final CDXErrorCode INVALID_USER_OR_NOT_ADMINISTRATOR = new CDXErrorCode(
			16, "Either the user is not an administrator or the user name or password is invalid.");

	// ---------------------------------------------------------------------------------------------
	// Authentication/Authorization Error codes: value ranges from 20 to 28
	// ==========
	public static final CDXErrorCode AUTHENTICATION_AUTHORIZATION_ERROR = new CDXErrorCode(
			20, "Authentication/Authorization Error.");
    public static final CDXErrorCode INVALID_USER_OR_PASSWORD = new CDXErrorCode(
            21, "The user name or password is invalid.");
    public static final CDXErrorCode SECURITY_TOKEN_EXPIRED = new CDXErrorCode(
            22, "The security token has expired.");
    public static final CDXErrorCode SECURITY_TOKEN_INVALID = new CDXErrorCode(
            23, "The security token has invalid.");
    public static final CDXErrorCode SECURITY_WRONG_AUTH_METHOD = new CDXErrorCode(
            24, "The Authentication method is not supported.");
    public static final CDXErrorCode SECURITY_ACCESS_DENIED = new CDXErrorCode(
            25, "Access denied.");
    public static final CDXErrorCode LACK_OF_PRIVILEGE = new CDXErrorCode(
            26, "The operation could not be performed due to lack of privilege");
    public static final CDXErrorCode NO_STATE_AFFILIATION = new CDXErrorCode(
            27, "The user submission is not affiliated with any state");
    public static final CDXErrorCode NO_LEGACY_ID = new CDXErrorCode(
            28, "CDX Legacy Id could not be retrieved for user");

    // ---------------------------------------------------------------------------------------------
	// Submission Manager Error codes: values 29 to 47
	// ==========
    public static final CDXErrorCode DOCUMENT_NAME_INVALID = new CDXErrorCode(29, "Specified document name could not be found.");
    public static final CDXErrorCode DOCUMENT_NAME_IS_NOT_SPECIFIED = new CDXErrorCode(30, "Document name is not specified");
    public static final CDXErrorCode INVALID_DOCUMENT_LIST = new CDXErrorCode(31, "Invalid Document List is Passed. The list contains zero Documents");
    public static final CDXErrorCode DUPLICATE_DOCUMENT_NAMES = new CDXErrorCode(32, "The List Contains documents with same names. Can not store Documents with Non Unique names");
    public static final CDXErrorCode DATA_FLOW_TYPE_MISSMATCH = new CDXErrorCode(33, "DataFlow Type of Requested Document does not match Data Flow Type of stored Dcoument");
    public static final CDXErrorCode DOCUMENT_TYPE_MISSMATCH = new CDXErrorCode(34, "Document Type of Requested Document does not match Document Type of stored Document");
    public static final CDXErrorCode DOCUMENT_TYPE_AND_DATA_FLOW_TYPE_MISSMATCH = new CDXErrorCode(35, "Data Flow Type of Requested Document and Document Type does not match Data Flow type and Document Type of stored Document");
    public static final CDXErrorCode INVALID_TRANSACTION_FOR_DOCUMENT = new CDXErrorCode(36, "Combination of Transaction Id and Name passed in is invalid");
    public static final CDXErrorCode INVALID_TRANSACTION_FOR_DOCUMENT_STORAGE = new CDXErrorCode(37, "Passed transaction is not valid and cannot be associated with the documents. Documents cannot be stored");
    public static final CDXErrorCode INVALID_TRANSACTION_FOR_DOCUMENT_RETRIEVAL = new CDXErrorCode(38, "Passed transaction is not valid and cannot be associated with the documents. Documents cannot be retrieved");
    public static final CDXErrorCode INVALID_DOCUMENT_ID = new CDXErrorCode(39, "Document ID is invalid");
    public static final CDXErrorCode INVALID_DATA_FLOW_TYPE = new CDXErrorCode(40, "Invalid Data Flow Type Specified");
    public static final CDXErrorCode INVALID_DOCUMENT_TYPE = new CDXErrorCode(41, "Invalid Document Type Specified");
    public static final CDXErrorCode INVALID_TRANSACTION_ID = new CDXErrorCode(42, "Invalid Transaction ID.");
    public static final CDXErrorCode INVALID_SERVICE_REQUEST_NAME = new CDXErrorCode(43, "Invalid Service Request Name.");
    public static final CDXErrorCode NODE_NOT_FOUND = new CDXErrorCode(44, "Sorry, Your server or client has to be registered within CDX Node Server to perform current Service");
    /**
     * The 80MB figure lives only in the description text; nothing in this class measures or
     * enforces a size.
     */
    public static final CDXErrorCode INVALID_DOCUMENT_SIZE = new CDXErrorCode(45, "Size of the documents, you are trying to download, exceed recommended limits (80MB). ");
    public static final CDXErrorCode INVALID_NODE_ID = new CDXErrorCode(46, "Node ID is invalid. ");
    public static final CDXErrorCode INVALID_TASK_ID = new CDXErrorCode(47, "Task ID is invalid. ");

    // ---------------------------------------------------------------------------------------------
	// Submission Agent Error codes: values 48 to 55
	// ==========
    public static final CDXErrorCode DOCUMENT_COULD_NOT_BE_UNZIPPED = new CDXErrorCode(48, "Unable to open and parse ZIP file. ");
    public static final CDXErrorCode DOCUMENT_COULD_NOT_BE_ZIPPED = new CDXErrorCode(49, "Unable to create ZIP file. ");
    public static final CDXErrorCode DOCUMENT_ZERO_BYTE_SIZE = new CDXErrorCode(50, "One of the documents is 0 bytes in size. ");
    public static final CDXErrorCode INVALID_DOCUMENT_HEADER = new CDXErrorCode(51, "Document header is invalid. ");
    public static final CDXErrorCode INVALID_NUMBER_OF_DOCUMENTS = new CDXErrorCode(52, "Invalid number of documents. ");
    public static final CDXErrorCode DOCUMENT_HEADER_IS_REQUIRED = new CDXErrorCode(53, "Document header is required. ");
    public static final CDXErrorCode INVLALID_NUMBER_OF_PAYLOADS = new CDXErrorCode(54, "Invalid number of payloads. ");
    public static final CDXErrorCode INVALID_PAYLOAD_OPERATION_TYPE = new CDXErrorCode(55, "Invalid payload operation type. ");


    // ---------------------------------------------------------------------------------------------
	// Requestor Error codes: values 60 to 79
	// ==========
	public static final CDXErrorCode REQUESTOR_QUERY_SERVICE_ERROR = new CDXErrorCode(
			60, "Unable to Perform Query Web Service");
	public static final CDXErrorCode REQUESTOR_SUBMIT_SERVICE_ERROR = new CDXErrorCode(
			61, "Unable to Perform Submit Web Service");
	public static final CDXErrorCode REQUESTOR_WRONG_TYPE_ERROR = new CDXErrorCode(
			62, "The type of request is wrong.");
	public static final CDXErrorCode REQUESTOR_DOWNLOAD_SERVICE_ERROR = new CDXErrorCode(
			63, "Unable to Perform Download Web Service");
    /**
     * Id 66 is declared ahead of 64 and 65. Lookup depends only on the id value, never on where
     * the constant appears in the class.
     */
    public static final CDXErrorCode REQUESTOR_NOTIFY_SERVICE_ERROR = new CDXErrorCode(
        66, "Unable to Perform Notify Web Service");
	public static final CDXErrorCode INVALID_QUERY_PARAMETERS_ERROR = new CDXErrorCode(
			64, "Wrong or not sufficient query parameters");
    public static final CDXErrorCode FILE_TOO_LARGE_FOR_SYNCH_QUERY_ERROR = new CDXErrorCode(
        65, "The file is too large for synchronous query");
    public static final CDXErrorCode REQUESTOR_SOLICIT_SERVICE_ERROR = new CDXErrorCode(
            67, "Unable to Perform Solicit Web Service");

	// ---------------------------------------------------------------------------------------------
	// Service Provider / Distributor Error codes: values 75 to 99
	// ==========
    public static final CDXErrorCode DISTRIBUTOR_FOR_DATAFLOW_NOT_DEFINED = new CDXErrorCode(
            76, "Distributor for provided dataflow not defined or misconfigured.");
    public static final CDXErrorCode DISTRIBUTOR_FOR_DATAFLOW_COULD_NOT_BE_LOADED = new CDXErrorCode(
            77, "Distributor for provided dataflow could not be loaded.");
    public static final CDXErrorCode DISTRIBUTOR_DELIVERY_ERROR = new CDXErrorCode(
            78, "Delivery to dataflow failed.");
    
    public static final CDXErrorCode SERVICEPROVIDER_FOR_SERVICE_NOT_DEFINED = new CDXErrorCode(
            80, "Service Provider implementation for provided service name not defined or misconfigured.");
    public static final CDXErrorCode SERVICEPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED = new CDXErrorCode(
            81, "Service Provider implementation for provided service name could not be loaded.");
    public static final CDXErrorCode SERVICEPROVIDER_REMOTE_CALL_FAILED = new CDXErrorCode(
            82, "Remote Service Provider call failed.");
    public static final CDXErrorCode STATUSNOTIFIER_FOR_SERVICE_COULD_NOT_BE_LOADED = new CDXErrorCode(
            83, "Status Notifier implementation for provided service could not be loaded.");
    public static final CDXErrorCode STATUSPROVIDER_FOR_SERVICE_COULD_NOT_BE_LOADED = new CDXErrorCode(
            84, "Status Provider implementation for provided service could not be loaded.");
    
    public static final CDXErrorCode INVALID_TRANSACTION_FOR_NOTIFICATION = new CDXErrorCode(
            85, "Notification failed for provided transaction.");
    public static final CDXErrorCode INVALID_STATUS_FOR_NOTIFICATION = new CDXErrorCode(
            86, "Notification failed due to invalid status message.");
    public static final CDXErrorCode INVALID_DATAFLOW_FOR_NOTIFICATION = new CDXErrorCode(
            87, "Notification failed due to invalid data flow type.");
    public static final CDXErrorCode ERROR_STORING_NOTIFICATION_REPORT = new CDXErrorCode(
        88, "Unable to store report during notification");
    public static final CDXErrorCode ERROR_UPDATING_DISTRIBUTION_STATUS = new CDXErrorCode(
        89, "Unable to update distribution status");
    public static final CDXErrorCode INVALID_AUDIT_ID = new CDXErrorCode(90,
            "Specified audit id could not be found. Please, check the number and try again.");


	public static final CDXErrorCode FEATURE_UNSUPPORTED = new CDXErrorCode(
			100, "Feature Unsupported at this time.");

	// ---------------------------------------------------------------------------------------------
	// Scheduler Error codes: value ranges from 110 to 119
	// ==========
	public static final CDXErrorCode SCHEDULER_ERROR = new CDXErrorCode(110,
			"Scheduler Error.");
	public static final CDXErrorCode SCHEDULER_CAN_NOT_FIND_TRIGGER = new CDXErrorCode(
			111, "Scheduler Couldnt not find trigger.");
	public static final CDXErrorCode SCHEDULER_NO_MORE_FIRE_TIMES = new CDXErrorCode(
			112, "This task does not have any more fire times.");
	public static final CDXErrorCode PROVIDER_IS_NOT_READY_WITH_DOCUMENTS = new CDXErrorCode(
			113, "Provider Is Not Ready With Documents");

	public static final CDXErrorCode COULD_NOT_SEND_EMAIL = new CDXErrorCode(
			120, "Could not send email");

	/**
	 * Public, so other classes can add codes at runtime. Each one joins the same registry and
	 * follows the same duplicate rule. For example, new CDXErrorCode(25, "x") finds
	 * SECURITY_ACCESS_DENIED under 25 and throws. Id 13, unused above, would be accepted and later
	 * returned by getCDXErrorCodeById(13).
	 */
	public CDXErrorCode(int anID, String errorDescription) {
		id = anID;
		description = errorDescription;
		// Make sure that there are no duplicated id
		Object test = table.get(new Integer(anID));
		if (test != null)
			throw new RuntimeException("CDXErrorCode duplicate! ID=" + anID);
		// add to hash table
		table.put(new Integer(id), this);
	}

	/**
	 * Returns the unique Id associated with the CDXErrorCodeType.
	 * 
	 * @return int Id
	 */
	public int getErrrorCode() {
		// This is the number callers compare and pass along; CDXException.getMessage prints it
		// after "Error Code:".
		return id;
	}

	/**
	 * Overide the Object.equals() to define our error code comparison
	 * equal is determined by the error id
	 * @param obj the error code to compare with
	 * @return true if both error codes have the same id
	 */
	public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false instead of throwing. An
        // instance of a subclass with a matching id also counts as equal.
        if (!(obj instanceof CDXErrorCode)) {
            return false;
        }
        CDXErrorCode otherErrorCode = (CDXErrorCode) obj;
        // Only ids are compared. A copy made by deserialization skips the constructor and is never
        // registered, yet it still equals the registered constant even though == between them is
        // false.
        return id == otherErrorCode.getErrrorCode();
	}

	/**
	 * Same id, same hash, so a code that crossed a remote call finds its entry in a map.
	 */
	public int hashCode() {
		// Returning the id keeps hashCode consistent with equals, since equal codes share an id
		// and therefore a hash. Distinct ids also give distinct hashes, so there are no collisions
		// among codes.
		return id;
	}

	/** @return String type name/description on this error */
	public String getErrorDescription() {
		// Returns whatever text the constructor received, without any check; a null description
		// passes through unchanged.
		return description;
	}

	// the equivalent of valueOf(int)
	public static CDXErrorCode getCDXErrorCodeById(int typeId) {

		// Boxes the id to match the Integer keys stored at registration. It returns null when no
		// code has that id: 13 and 57 yield null, while 48 yields DOCUMENT_COULD_NOT_BE_UNZIPPED.
		// The result is the registered instance itself, so == against a constant holds for values
		// obtained here.
		return (CDXErrorCode) table.get(new Integer(typeId));

	}

}
