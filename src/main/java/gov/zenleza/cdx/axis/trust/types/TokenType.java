/*
 * Type-safe enumeration of the two token types, csm and saml, built the same way. Each constant
 * registers itself by its string in a static map, lookups read that map, and readResolve returns
 * the registered instance so identity equality holds after deserialization.
 */
package gov.zenleza.cdx.axis.trust.types;

public class TokenType implements java.io.Serializable {

  private String value;
  
  protected TokenType(String value) {
    this.value = value;
    table.put(this.value, this);
  }
  
  /**
   * Declared above the constants so the map exists when their constructors register into it.
   */
  private static java.util.HashMap table = new java.util.HashMap();

  public static final java.lang.String _csm = "csm";

  public static final java.lang.String _saml = "saml";

  public static final TokenType csm =
    new TokenType(_csm);
  public static final TokenType saml =
    new TokenType(_saml);

  public java.lang.String getValue() {
    return value;
  }

  /**
   * "saml" resolves, while "SAML" or null throws IllegalStateException.
   */
  public static TokenType fromValue(java.lang.String value)
        throws IllegalStateException {
    TokenType enumeration =
    (TokenType)
    table.get(value);
    if (enumeration != null) {
      return enumeration;
    }
    throw new IllegalStateException();
  }

  public static TokenType fromString(java.lang.String value)
        throws IllegalStateException {
    return fromValue(value);
  }

  public boolean equals(java.lang.Object obj) {
    return (obj == this);
  }

  public int hashCode() {
    return toString().hashCode();
  }

  public java.lang.String toString() {
    return value;
  }

  public java.lang.Object readResolve() throws java.io.ObjectStreamException {
    return fromValue(value);
  }
}
