/*
 * Schematron type names, one shared instance per string. The string values match DocumentType's,
 * but the static table is separate, so a SchematronType and a DocumentType built from the same
 * string are distinct objects and never equal. The constructor registers each instance, fromValue
 * registers unknown strings instead of failing, and readResolve restores the shared instance after
 * deserialization.
 */
package gov.zenleza.cdx.axis.validatormgr;

public class SchematronType implements java.io.Serializable
{
	private String _value_;

	/**
	 * Initialized before the constant instances below, since static fields run in textual order
	 * and each constructor call puts into this map.
	 */
	private static java.util.HashMap _table_ = new java.util.HashMap();

	// Constructor
	protected SchematronType(java.lang.String value)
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

	public static final java.lang.String _RCRA_CorectiveAction =
		"RCRA_CorectiveAction";

	public static final java.lang.String _RCRA_Handler = "RCRA_Handler";

	public static final java.lang.String _RCRA_Manifest = "RCRA_Manifest";

	public static final java.lang.String _RCRA_Permit = "RCRA_Permit";

	/**
	 * The string is "TRI_v1.1", so fromValue("TRI_OUT") registers a new type rather than returning
	 * TRI_OUT.
	 */
	public static final java.lang.String _TRI_OUT = "TRI_v1.1";
	public static final java.lang.String _VERIFY_MotorcycleSubmission_v2_0 = "VERIFY_MotorcycleSubmission_v2_0"; 
	public static final java.lang.String _VERIFY_CommonServices_v2_0 = "VERIFY_CommonServices_v2_0";

	public static final SchematronType AQS_Publishing =
		new SchematronType(_AQS_Publishing);

	public static final SchematronType AQS_Submission =
		new SchematronType(_AQS_Submission);

	public static final SchematronType AQS_RawData = new SchematronType(_AQS_RawData);

	public static final SchematronType FRS_v2_2 = new SchematronType(_FRS_v2_2);

	public static final SchematronType FRS_v2_3 = new SchematronType(_FRS_v2_3);

	public static final SchematronType NEI_AreaNonroad_v3_0 =
		new SchematronType(_NEI_AreaNonroad_v3_0);

	public static final SchematronType NEI_Biogenic_v3_0 =
		new SchematronType(_NEI_Biogenic_v3_0);

	public static final SchematronType NEI_Onroad_v3_0 =
		new SchematronType(_NEI_Onroad_v3_0);

	public static final SchematronType NEI_Point_v3_0 =
		new SchematronType(_NEI_Point_v3_0);

	public static final SchematronType RCRA_Activity =
		new SchematronType(_RCRA_Activity);

	public static final SchematronType RCRA_CME = new SchematronType(_RCRA_CME);

	public static final SchematronType RCRA_CorectiveAction =
		new SchematronType(_RCRA_CorectiveAction);

	public static final SchematronType RCRA_Handler =
		new SchematronType(_RCRA_Handler);

	public static final SchematronType RCRA_Manifest =
		new SchematronType(_RCRA_Manifest);

	public static final SchematronType RCRA_Permit = new SchematronType(_RCRA_Permit);

	public static final SchematronType TRI_OUT = new SchematronType(_TRI_OUT);
	/**
	 * The field name omits "Submission", but lookups go by the string
	 * "VERIFY_MotorcycleSubmission_v2_0".
	 */
	public static final SchematronType VERIFY_Motorcycle_v2_0 = new SchematronType(_VERIFY_MotorcycleSubmission_v2_0);
	public static final SchematronType VERIFY_CommonServices_v2_0 = new SchematronType(_VERIFY_CommonServices_v2_0);

	public java.lang.String getValue()
	{
		return _value_;
	}

	/**
	 * Returns an instance on every call: a miss constructs one, the constructor stores it, and
	 * later calls with the same string get it back. The declared IllegalStateException is not
	 * thrown here.
	 */
	public static SchematronType fromValue(java.lang.String value)
			throws IllegalStateException
	{
		SchematronType enumeration = (SchematronType) _table_.get(value);

		if (enumeration == null)
		{
			// unknown values are registered as new types
			enumeration = new SchematronType(value);
		}

		return enumeration;
	}

	/**
	 * Alias for fromValue, so it also registers unknown strings.
	 */
	public static SchematronType fromString(java.lang.String value)
			throws IllegalStateException
	{
		return fromValue(value);
	}

	/**
	 * Identity comparison relies on each value string having one instance, which fromValue and
	 * readResolve maintain.
	 */
	public boolean equals(java.lang.Object obj)
	{
		return (obj == this);
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	public java.lang.String toString()
	{
		return _value_;
	}

	/**
	 * Returns the registered instance for this value, registering it if the string has not been
	 * seen yet in this process.
	 */
	public java.lang.Object readResolve()
			throws java.io.ObjectStreamException
	{
		return fromValue(_value_);
	}
}
