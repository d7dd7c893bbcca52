package gov.zenleza.cdx.axis.fault;

/**
 * Error codes that a node fault carries in its faultdetail/errorcode element. Each value has
 * exactly one instance; toString() gives the wire code that fromString reads back.
 */
public class FaultErrorCode implements java.io.Serializable {

	private String value;

	/**
	 * Must be declared before the constants, so it exists when their constructors register them.
	 */
	private static java.util.HashMap table = new java.util.HashMap();

	/**
	 * All codes in declaration order; FaultDescription.getFaultDescriptions() lists their
	 * descriptions in the same order.
	 */
	private static java.util.ArrayList codes = new java.util.ArrayList();

	protected FaultErrorCode(String value) {
		this.value = value;
		table.put(this.value, this);
		codes.add(this);
	}

	public static final FaultErrorCode UNKNOWN_USER = new FaultErrorCode("E_UnknownUser");

	public static final FaultErrorCode INVALID_TOKEN = new FaultErrorCode("E_InvalidToken");

	public static final FaultErrorCode TOKEN_EXPIRED = new FaultErrorCode("E_TokenExpired");

	public static final FaultErrorCode ACCESS_DENIED = new FaultErrorCode("E_AccessDenied");

	public static final FaultErrorCode TRANSACTION_ID = new FaultErrorCode("E_TransactionId");

	public static final FaultErrorCode INVALID_FILE_NAME = new FaultErrorCode("E_InvalidFileName");

	public static final FaultErrorCode INVALID_FILE_TYPE = new FaultErrorCode("E_InvalidFileType");

	public static final FaultErrorCode INVALID_DATAFLOW = new FaultErrorCode("E_InvalidDataflow");

	public static final FaultErrorCode SERVICE_UNAVAILABLE = new FaultErrorCode("E_ServiceUnavailable");

	public static final FaultErrorCode VERSION_MISSMATCH = new FaultErrorCode("E_VersionMismatch");

	public static final FaultErrorCode VALIDATION_FAILED = new FaultErrorCode("E_ValidationFailed");

	public static final FaultErrorCode FEATURE_UNSUPPORTED = new FaultErrorCode("E_FeatureUnsupported");

	public static final FaultErrorCode QUERY = new FaultErrorCode("E_Query");

	public static final FaultErrorCode INTERNAL_ERROR = new FaultErrorCode("E_InternalError");

	public static FaultErrorCode[] getFaultErrorCodes() {
		return (FaultErrorCode[]) codes.toArray(new FaultErrorCode[codes.size()]);
	}

	/**
	 * Unknown text, and null, give null rather than an exception.
	 */
	public static FaultErrorCode fromString(String value) {
		return (FaultErrorCode) table.get(value);
	}

	public String toString() {
		return value;
	}
}
