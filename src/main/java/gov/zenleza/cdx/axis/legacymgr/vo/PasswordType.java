package gov.zenleza.cdx.axis.legacymgr.vo;

/**
 * Password sent to the service: a string simple type.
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
