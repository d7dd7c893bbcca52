package gov.zenleza.cdx.model.auditor;

import java.io.Serializable;

/**
 * The audited action: the name of the method that wrote the audit entry.
 */
public class AuditAction implements Serializable {

    private String name;

    public AuditAction(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
