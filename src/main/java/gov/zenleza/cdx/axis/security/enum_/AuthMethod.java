package gov.zenleza.cdx.axis.security.enum_;

/**
 * This is the enumeration for the Authentication Method.
 */
public class AuthMethod implements java.io.Serializable {
    private String _value_;
    /**
     * Static initializers run in textual order, and the constructor puts into this map, so it must
     * stay declared above the four instances. Moved below them, it would still be
     * null when they are built.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected AuthMethod(String value) {
        _value_ = value;
        // A later instance with the same value replaces the earlier one for lookups.
        _table_.put(_value_,this);
    }

    public static final String _password = "password";
    public static final String _digest = "digest";
    public static final String _certificate = "certificate";
    public static final String _SAML = "SAML";

    
    public static final AuthMethod password = new AuthMethod("password");
    public static final AuthMethod digest = new AuthMethod("digest");
    public static final AuthMethod certificate = new AuthMethod("certificate");
    public static final AuthMethod SAML = new AuthMethod("SAML");
     

    /**
     * public method to return the value
     * @return String 
     */

    public String getValue() { return _value_;}
	
    /**
     * public method to return the auth method corresponding to a given string value.
     * @param value
     * @return AuthMethod 
     */
    public static AuthMethod fromValue(String value) 
          throws java.lang.IllegalStateException {
        AuthMethod enumeration = (AuthMethod)
            _table_.get(value);
        // An unknown value, including null, throws rather than returning null.
        if (enumeration==null) throw new java.lang.IllegalStateException();
        return enumeration;
    }

    /**
     * public method to return the authMethod corresponding to a given string value.
     * @param value
     * @return AuthMethod
     */
    public static AuthMethod fromString(String value)
          throws java.lang.IllegalStateException {
        return fromValue(value);
    }

    /**
     * public method to check if two authMethod objects are equal. 
     */
    public boolean equals(Object obj) {return (obj == this);}
    
    /**
     * equals is identity, so equal objects share one value and this hash stays consistent with it.
     */
    public int hashCode() { return toString().hashCode();}
    
    /**
     * public method to return the value as a string.
     */

    public String toString() { return _value_;}

    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    
  }
