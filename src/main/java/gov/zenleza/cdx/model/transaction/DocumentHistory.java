/*
 * Carries one document of a transaction history report as a serializable bean of four strings (id,
 * name, status, type); the setters accept any value, including null, and no field is validated or
 * derived.
 */
package gov.zenleza.cdx.model.transaction;

import java.io.Serializable;

/**
 * A document as reported in a transaction history.
 */
public class DocumentHistory implements Serializable {

    private String id;
    private String name;
    private String status;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
