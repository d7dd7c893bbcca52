/*
 * Type-safe enumeration of node method names. Eleven constants register themselves by text in a
 * static map when the class loads, and fromValue and fromString look text up there. equals
 * compares identity, while hashCode hashes the text.
 */
package gov.zenleza.cdx.axis.policymgr.enum_;

/**
 * Node method a policy applies to; Any stands for every method.
 */
public class MethodName implements java.io.Serializable {

  private java.lang.String _value_;

  /**
   * Must precede the constants, whose constructors fill it while the class initializes.
   */
  private static java.util.HashMap _table_ = new java.util.HashMap();

  protected MethodName(java.lang.String value) {
    _value_ = value;
    _table_.put(_value_, this);
  }

  public static final MethodName Any = new MethodName("Any");
  public static final MethodName Authenticate = new MethodName("Authenticate");
  public static final MethodName Submit = new MethodName("Submit");
  public static final MethodName GetStatus = new MethodName("GetStatus");
  public static final MethodName Notify = new MethodName("Notify");
  public static final MethodName Download = new MethodName("Download");
  public static final MethodName Solicit = new MethodName("Solicit");
  public static final MethodName Query = new MethodName("Query");
  public static final MethodName Execute = new MethodName("Execute");
  public static final MethodName GetServices = new MethodName("GetServices");
  public static final MethodName NodePing = new MethodName("NodePing");

  /**
   * An unknown or null value throws IllegalStateException.
   */
  public static MethodName fromValue(java.lang.String value) throws IllegalStateException {
    // Lookup is exact and case-sensitive: "Submit" returns Submit, while "submit" or null finds
    // nothing and throws.
    MethodName enumeration = (MethodName) _table_.get(value);
    if (enumeration == null) {
      throw new IllegalStateException();
    }
    return enumeration;
  }

  public static MethodName fromString(java.lang.String value) throws IllegalStateException {
    return fromValue(value);
  }

  public boolean equals(java.lang.Object obj) {
    return (obj == this);
  }

  public int hashCode() {
    // Hashing the text keeps equal objects, which here are the same instance, on the same hash
    // code.
    return toString().hashCode();
  }

  public java.lang.String toString() {
    return _value_;
  }
}
