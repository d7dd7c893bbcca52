/*
 * Document formats kept as one shared instance per string value: the constructor records each
 * instance in a static table, fromValue looks strings up there, and readResolve maps deserialized
 * copies back to them, which matters because equals compares identity.
 */
package gov.zenleza.cdx.axis.validatormgr;

public class DocumentFormat implements java.io.Serializable
{
	private String _value_;

	/**
	 * Must stay declared above xml and zip: static fields initialize in textual order, and their
	 * constructor calls put into this map.
	 */
	private static java.util.HashMap _table_ = new java.util.HashMap();

	// Constructor
	protected DocumentFormat(java.lang.String value)
	{
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final java.lang.String _xml = "xml";

	public static final java.lang.String _zip = "zip";

	public static final DocumentFormat xml = new DocumentFormat(_xml);
	public static final DocumentFormat zip = new DocumentFormat(_zip);

	public java.lang.String getValue()
	{
		return _value_;
	}

	/**
	 * Strings never registered, such as "pdf", throw an IllegalStateException with no message.
	 */
	public static DocumentFormat fromValue(java.lang.String value)
			throws IllegalStateException
	{
		DocumentFormat enumeration = (DocumentFormat) _table_.get(value);

		if (enumeration == null)
		{
			throw new IllegalStateException();
		}

		return enumeration;
	}

	public static DocumentFormat fromString(java.lang.String value)
			throws IllegalStateException
	{
		return fromValue(value);
	}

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

	public java.lang.Object readResolve()
			throws java.io.ObjectStreamException
	{
		return fromValue(_value_);
	}
}
