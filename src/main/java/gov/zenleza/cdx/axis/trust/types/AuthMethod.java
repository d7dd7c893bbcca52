/*
 * Type-safe enumeration of the authentication methods passed to the token service. Each constant
 * puts itself into a static map keyed by its string while it is constructed, and fromValue and
 * fromString look strings up in that map. readResolve swaps a deserialized copy for the registered
 * instance, which is what lets equals compare by identity.
 */
package gov.zenleza.cdx.axis.trust.types;

public class AuthMethod implements java.io.Serializable {

  private String value;
  
  protected AuthMethod(String value) {
    this.value = value;
    table.put(this.value, this);
  }
  
  /**
   * The map must exist before any constant's constructor calls put on it; it does because it is
   * declared above the constants, and static initializers run in textual order.
   */
  private static java.util.HashMap table = new java.util.HashMap();

  public static final java.lang.String _password = "password";

  public static final java.lang.String _digest = "digest";

  public static final java.lang.String _certificate = "certificate";

  public static final java.lang.String _xkms = "xkms";

  public static final java.lang.String _hmac = "hmac";

  public static final AuthMethod password =
    new AuthMethod(_password);

  public static final AuthMethod digest =
    new AuthMethod(_digest);

  public static final AuthMethod certificate =
    new AuthMethod(_certificate);

  public static final AuthMethod xkms =
    new AuthMethod(_xkms);
  
  public static final AuthMethod hmac =
    new AuthMethod(_hmac);

  public java.lang.String getValue() {
    return value;
  }

  /**
   * The lookup is exact: "digest" returns digest, while "Digest", an unlisted string or null finds
   * no entry and throws IllegalStateException.
   */
  public static AuthMethod fromValue(java.lang.String value)
        throws IllegalStateException {
    AuthMethod enumeration =
    (AuthMethod)
    table.get(value);
    if (enumeration != null) {
      return enumeration;
    }
    throw new IllegalStateException();
  }

  public static AuthMethod fromString(java.lang.String value)
        throws IllegalStateException {
    return fromValue(value);
  }

  public boolean equals(java.lang.Object obj) {
    return (obj == this);
  }

  /**
   * Hashing the value string agrees with identity equality, because each value string is
   * registered by exactly one instance.
   */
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
