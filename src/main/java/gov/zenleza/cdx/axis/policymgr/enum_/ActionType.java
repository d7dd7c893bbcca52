/*
 * Type-safe enumeration of a policy's action with two constants, Permit and Deny. Each registers
 * itself in a static map by its text, and fromValue and fromString look that text up. equals
 * compares identity, which works because lookups return the registered instance.
 */
package gov.zenleza.cdx.axis.policymgr.enum_;

/**
 * What a policy does with a matching request.
 */
public class ActionType implements java.io.Serializable {

  private java.lang.String _value_;

  /**
   * Declared before the constants: their constructors put into it during static initialization,
   * and a later declaration would leave it null then.
   */
  private static java.util.HashMap _table_ = new java.util.HashMap();

  protected ActionType(java.lang.String value) {
    _value_ = value;
    _table_.put(_value_, this);
  }

  public static final ActionType Permit = new ActionType("Permit");
  public static final ActionType Deny = new ActionType("Deny");

  /**
   * An unknown or null value throws IllegalStateException.
   */
  public static ActionType fromValue(java.lang.String value) throws IllegalStateException {
    ActionType enumeration = (ActionType) _table_.get(value);
    if (enumeration == null) {
      throw new IllegalStateException();
    }
    return enumeration;
  }

  public static ActionType fromString(java.lang.String value) throws IllegalStateException {
    return fromValue(value);
  }

  public boolean equals(java.lang.Object obj) {
    return (obj == this);
  }

  public int hashCode() {
    return toString().hashCode();
  }

  public java.lang.String toString() {
    return _value_;
  }
}
