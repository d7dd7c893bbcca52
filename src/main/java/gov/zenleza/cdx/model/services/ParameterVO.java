package gov.zenleza.cdx.model.services;

import java.io.Serializable;

/**
 * A service parameter (row of cdx_parameters): its name and its type, such as "BLOB".
 */
public class ParameterVO implements Serializable {

    private Long parameterId;
    private String name;
    private String type;

    public Long getParameterId() {
        return parameterId;
    }

    public void setParameterId(Long parameterId) {
        this.parameterId = parameterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
