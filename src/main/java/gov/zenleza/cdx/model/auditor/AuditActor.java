package gov.zenleza.cdx.model.auditor;

import java.io.Serializable;

/**
 * The audited actor: the name of the component that wrote the audit entry.
 */
public class AuditActor implements Serializable {

    private String name;

    public AuditActor(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
