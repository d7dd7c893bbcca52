/*
 * Holds one row of the validation status reference table as a serializable bean, an id with its
 * description; the setters store whatever they get, null included, and the getters return it
 * unchanged.
 */
package gov.zenleza.cdx.model.services;

import java.io.Serializable;

/**
 * A validation status of the reference table cdx_validation_statuses.
 */
public class ValidationStatusVO implements Serializable {

    private String validationStatusId;
    private String description;

    public String getValidationStatusId() {
        return validationStatusId;
    }

    public void setValidationStatusId(String validationStatusId) {
        this.validationStatusId = validationStatusId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
