/*
 * Type-safe enumeration of node ids with a single constant, CDX, registered in a static map by its
 * text. fromValue and fromString return it for exactly "CDX" and throw for anything else, and
 * equals compares identity.
 */
package gov.zenleza.cdx.axis.policymgr.enum_;

/**
 * Node a policy is verified for.
 */
public class NodeId implements java.io.Serializable {

  private java.lang.String _value_;

  /**
   * Declared ahead of CDX so the constructor can register it.
   */
  private static java.util.HashMap _table_ = new java.util.HashMap();

  protected NodeId(java.lang.String value) {
    _value_ = value;
    _table_.put(_value_, this);
  }

  public static final NodeId CDX = new NodeId("CDX");

  /**
   * An unknown or null value throws IllegalStateException.
   */
  public static NodeId fromValue(java.lang.String value) throws IllegalStateException {
    NodeId enumeration = (NodeId) _table_.get(value);
    if (enumeration == null) {
      throw new IllegalStateException();
    }
    return enumeration;
  }

  public static NodeId fromString(java.lang.String value) throws IllegalStateException {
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
