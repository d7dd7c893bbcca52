package gov.zenleza.cdx.model.services;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A service of a dataflow (row of cdx_services) with its parameters (rows of
 * cdx_service_parameters), which Hibernate loads lazily.
 */
public class ServiceVO implements Serializable {

    private String serviceId;
    private String serviceName;
    private String dataflowType;
    private Set parameters = new HashSet();

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDataflowType() {
        return dataflowType;
    }

    public void setDataflowType(String dataflowType) {
        this.dataflowType = dataflowType;
    }

    /**
     * @return Set of ServiceParameterVO
     */
    public Set getParameters() {
        return parameters;
    }

    public void setParameters(Set parameters) {
        this.parameters = parameters;
    }
}
