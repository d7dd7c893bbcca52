package gov.zenleza.cdx.model.services;

import java.io.Serializable;

/**
 * A parameter of a service at a position (row of cdx_service_parameters). Equal when parameter
 * and position are equal, so it can be removed from ServiceVO.getParameters().
 */
public class ServiceParameterVO implements Serializable {

    private Long parameterId;
    private Long position;

    public Long getParameterId() {
        return parameterId;
    }

    public void setParameterId(Long parameterId) {
        this.parameterId = parameterId;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ServiceParameterVO)) {
            return false;
        }
        ServiceParameterVO other = (ServiceParameterVO) obj;
        return same(parameterId, other.parameterId) && same(position, other.position);
    }

    public int hashCode() {
        return (parameterId == null ? 0 : parameterId.hashCode()) * 31
                + (position == null ? 0 : position.hashCode());
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
