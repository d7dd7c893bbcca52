/*
 * Type-safe enumeration of account kinds with two lower-case constants, user and admin, registered
 * by text in a static map. Lookups are case-sensitive, so "admin" returns admin while "Admin" or
 * null throws. equals compares identity.
 */
package gov.zenleza.cdx.axis.usermgr.enum_;

/**
 * Kind of account the user manager keeps.
 */
public class UserType implements java.io.Serializable {

  private java.lang.String _value_;

  /**
   * Declared before the constants, which register themselves in it as they are built.
   */
  private static java.util.HashMap _table_ = new java.util.HashMap();

  protected UserType(java.lang.String value) {
    _value_ = value;
    _table_.put(_value_, this);
  }

  public static final UserType user = new UserType("user");
  public static final UserType admin = new UserType("admin");

  /**
   * An unknown or null value throws IllegalStateException.
   */
  public static UserType fromValue(java.lang.String value) throws IllegalStateException {
    UserType enumeration = (UserType) _table_.get(value);
    if (enumeration == null) {
      throw new IllegalStateException();
    }
    return enumeration;
  }

  public static UserType fromString(java.lang.String value) throws IllegalStateException {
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
