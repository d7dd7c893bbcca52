/*
 * Typed credential kind with a single constant, PASSWORD, whose toString gives its id.
 */
package gov.zenleza.cdx.model.security;

import java.io.Serializable;

/**
 * Kind of credential given at sign-in.
 */
public class CredentialType implements Serializable {

    public static final CredentialType PASSWORD = new CredentialType("PASSWORD");

    private String id;

    private CredentialType(String id) {
        this.id = id;
    }

    private Object readResolve() {
        // Deserialization returns the PASSWORD constant for its id, so identity comparisons still
        // hold; any other id keeps the new instance.
        return PASSWORD.id.equals(id) ? PASSWORD : this;
    }

    public String toString() {
        return id;
    }
}
