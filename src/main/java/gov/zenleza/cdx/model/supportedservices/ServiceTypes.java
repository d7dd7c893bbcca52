package gov.zenleza.cdx.model.supportedservices;

import java.io.Serializable;

/**
 * The kind of services a GetServices request asks for (the request's serviceType text).
 */
public class ServiceTypes implements Serializable {

    private String type;

    public ServiceTypes(String type) {
        this.type = type;
    }

    public String toString() {
        return type;
    }
}
