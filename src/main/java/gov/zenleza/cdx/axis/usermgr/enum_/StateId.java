package gov.zenleza.cdx.axis.usermgr.enum_;

/**
 * State a user belongs to, by its postal code ("MD", "VA"). Callers pass any string, the empty
 * one included, so, as with the validator's DocumentType, unknown values are registered as new
 * instances.
 */
public class StateId implements java.io.Serializable {

  private java.lang.String _value_;

  private static java.util.HashMap _table_ = new java.util.HashMap();

  protected StateId(java.lang.String value) {
    _value_ = value;
    _table_.put(_value_, this);
  }

  public static synchronized StateId fromValue(java.lang.String value) {
    StateId enumeration = (StateId) _table_.get(value);
    if (enumeration == null) {
      enumeration = new StateId(value);
    }
    return enumeration;
  }

  public static StateId fromString(java.lang.String value) {
    return fromValue(value);
  }

  public boolean equals(java.lang.Object obj) {
    return (obj == this);
  }

  public int hashCode() {
    return String.valueOf(_value_).hashCode();
  }

  public java.lang.String toString() {
    return _value_;
  }
}
