/*
 * Document type names, with each string mapped to one shared instance in a static table that the
 * constructor fills. Unlike DocumentFormat, looking up an unregistered string registers it on the
 * spot, so the set can grow at run time. Equality is identity, so readResolve sends deserialized
 * objects back through the lookup to keep one instance per string.
 */
package gov.zenleza.cdx.axis.validatormgr;

/**
 * Type-safe enumeration of document types.
 */
public class DocumentType implements java.io.Serializable
{
	private String _value_;
	/**
	 * Declared before the constants so it exists when their constructors register them; keys are
	 * the string values, not the field names.
	 */
	private static java.util.HashMap _table_ = new java.util.HashMap();

	// Constructor
	protected DocumentType(java.lang.String value)
	{
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final java.lang.String _AQS_Publishing = "AQS_Publishing";
	public static final java.lang.String _AQS_Submission = "AQS_Submission";
	public static final java.lang.String _AQS_RawData = "AQS_RawData";
	public static final java.lang.String _FRS_v2_2 = "FRS_v2_2";
	public static final java.lang.String _FRS_v2_3 = "FRS_v2_3";
	public static final java.lang.String _NEI_AreaNonroad_v3_0 =
		"NEI_AreaNonroad_v3_0";
	public static final java.lang.String _NEI_Biogenic_v3_0 = "NEI_Biogenic_v3_0";
	public static final java.lang.String _NEI_Onroad_v3_0 = "NEI_Onroad_v3_0";
	public static final java.lang.String _NEI_Point_v3_0 = "NEI_Point_v3_0";
	public static final java.lang.String _RCRA_Activity = "RCRA_Activity";
	public static final java.lang.String _RCRA_CME = "RCRA_CME";
	public static final java.lang.String _RCRA_CorectiveAction = "RCRA_CorectiveAction";
	public static final java.lang.String _RCRA_Handler = "RCRA_Handler";
	public static final java.lang.String _RCRA_Manifest = "RCRA_Manifest";
	public static final java.lang.String _RCRA_Permit = "RCRA_Permit";
	/**
	 * The string differs from the field name, so fromValue("TRI_OUT") does not return TRI_OUT but
	 * registers a new type.
	 */
	public static final java.lang.String _TRI_OUT = "TRI_v1.1";
	public static final java.lang.String _VERIFY_MotorcycleSubmission_v2_0 = "VERIFY_MotorcycleSubmission_v2_0"; 
	public static final java.lang.String _VERIFY_CommonServices_v2_0 = "VERIFY_CommonServices_v2_0";

	public static final DocumentType AQS_Publishing =
		new DocumentType(_AQS_Publishing);
	public static final DocumentType AQS_Submission =
		new DocumentType(_AQS_Submission);
	public static final DocumentType AQS_RawData = new DocumentType(_AQS_RawData);
	public static final DocumentType FRS_v2_2 = new DocumentType(_FRS_v2_2);
	public static final DocumentType FRS_v2_3 = new DocumentType(_FRS_v2_3);
	public static final DocumentType NEI_AreaNonroad_v3_0 =
		new DocumentType(_NEI_AreaNonroad_v3_0);
	public static final DocumentType NEI_Biogenic_v3_0 =
		new DocumentType(_NEI_Biogenic_v3_0);
	public static final DocumentType NEI_Onroad_v3_0 =
		new DocumentType(_NEI_Onroad_v3_0);
	public static final DocumentType NEI_Point_v3_0 =
		new DocumentType(_NEI_Point_v3_0);
	public static final DocumentType RCRA_Activity =
		new DocumentType(_RCRA_Activity);
	public static final DocumentType RCRA_CME = new DocumentType(_RCRA_CME);
	public static final DocumentType RCRA_CorectiveAction =
		new DocumentType(_RCRA_CorectiveAction);
	public static final DocumentType RCRA_Handler =
		new DocumentType(_RCRA_Handler);
	public static final DocumentType RCRA_Manifest =
		new DocumentType(_RCRA_Manifest);
	public static final DocumentType RCRA_Permit = new DocumentType(_RCRA_Permit);
	public static final DocumentType TRI_OUT = new DocumentType(_TRI_OUT);
	/**
	 * The field name drops "Submission", but lookups must use the full string.
	 */
	public static final DocumentType VERIFY_Motorcycle_v2_0 = new DocumentType(_VERIFY_MotorcycleSubmission_v2_0);
	public static final DocumentType VERIFY_CommonServices_v2_0 = new DocumentType(_VERIFY_CommonServices_v2_0);
	
	public String getValue()
	{
		return _value_;
	}

	/**
	 * Never throws despite the declaration: fromValue("ABC") finds no entry and builds a
	 * DocumentType whose constructor stores it under "ABC". A second fromValue("ABC") returns that
	 * same object, so == and equals agree for it.
	 */
	public static DocumentType fromValue(java.lang.String value)
			throws IllegalStateException
	{
		DocumentType enumeration = (DocumentType) _table_.get(value);

		if (enumeration == null)
		{
			// unknown values are registered as new types
			enumeration = new DocumentType(value);
		}

		return enumeration;
	}

	public static DocumentType fromString(java.lang.String value)
			throws IllegalStateException
	{
		return fromValue(value);
	}

	public boolean equals(java.lang.Object obj)
	{
		return (obj == this);
	}

	/**
	 * Derived from the string so it stays consistent with equals: one instance per string means
	 * equal objects share a value and therefore a hash.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}

	public java.lang.String toString()
	{
		return _value_;
	}

	/**
	 * Without this, deserializing would yield a second object with the same string, and equals
	 * would reject it.
	 */
	public java.lang.Object readResolve()
			throws java.io.ObjectStreamException
	{
		return fromValue(_value_);
	}
}
