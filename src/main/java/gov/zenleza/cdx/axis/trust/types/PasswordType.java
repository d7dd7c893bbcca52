package gov.zenleza.cdx.axis.trust.types;

/**
 * Password simple type of the SecurityToken service: a string value sent as the type
 * PasswordType.
 */
public class PasswordType implements java.io.Serializable, org.apache.axis.encoding.SimpleType {

  private java.lang.String _value;

  public PasswordType(java.lang.String _value) {
    this._value = _value;
  }

  public java.lang.String toString() {
    return _value;
  }
}
