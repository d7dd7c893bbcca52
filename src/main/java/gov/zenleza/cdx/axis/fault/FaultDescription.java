/*
 * Keeps one description object per fault error code in a fixed static array, each holding only a
 * fixed text, and hands callers a copy of that array so the index pairing with the codes cannot be
 * disturbed from outside.
 */
package gov.zenleza.cdx.axis.fault;

/**
 * Human-readable text of each FaultErrorCode, written to faultdetail/description. The array is
 * paired by index with FaultErrorCode.getFaultErrorCodes().
 */
public class FaultDescription implements java.io.Serializable {

	private String description;

	/**
	 * Adding, removing or moving an entry shifts every later index, so this list must change
	 * together with the constant order in FaultErrorCode; each side holds fourteen entries.
	 */
	private static final FaultDescription[] descriptions = {
		new FaultDescription("The user is unknown or the credential is wrong."),
		new FaultDescription("The security token is invalid."),
		new FaultDescription("The security token has expired."),
		new FaultDescription("Access is denied."),
		new FaultDescription("The transaction id is invalid."),
		new FaultDescription("The file name is invalid."),
		new FaultDescription("The file type is invalid."),
		new FaultDescription("The dataflow is invalid."),
		new FaultDescription("The service is unavailable."),
		new FaultDescription("The version does not match."),
		new FaultDescription("The validation failed."),
		new FaultDescription("The feature is not supported."),
		new FaultDescription("The query failed."),
		new FaultDescription("An internal error occurred.")
	};

	private FaultDescription(String description) {
		this.description = description;
	}

	public static FaultDescription[] getFaultDescriptions() {
		return (FaultDescription[]) descriptions.clone();
	}

	public String toString() {
		return description;
	}
}
