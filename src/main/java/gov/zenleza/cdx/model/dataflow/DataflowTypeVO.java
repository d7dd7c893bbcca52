package gov.zenleza.cdx.model.dataflow;

import java.io.Serializable;

/**
 * A dataflow type (row of cdx_dataflow_types). Two values are equal when their type ids are
 * equal, and toString() gives the type id.
 */
public class DataflowTypeVO implements Serializable {

    private String dataflowType;

    public DataflowTypeVO() {
        super();
    }

    public DataflowTypeVO(String dataflowType) {
        this.dataflowType = dataflowType;
    }

    public String getDataflowType() {
        return dataflowType;
    }

    public void setDataflowType(String dataflowType) {
        this.dataflowType = dataflowType;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof DataflowTypeVO)) {
            return false;
        }
        String other = ((DataflowTypeVO) obj).dataflowType;
        return dataflowType == null ? other == null : dataflowType.equals(other);
    }

    public int hashCode() {
        return dataflowType == null ? 0 : dataflowType.hashCode();
    }

    public String toString() {
        return dataflowType;
    }
}
