package gov.zenleza.cdx.model.commons;

import java.io.Serializable;

/**
 * A query or solicit request: the service asked for, its parameter values in position order,
 * the transaction (solicit) and the URL the result goes back to.
 */
public class QueryVO implements Serializable {

    private String serviceName;
    private String transactionId;
    private String returnURL;
    private String[] parameters;

    public QueryVO(String serviceName, String transactionId, String returnURL, String[] parameters) {
        this.serviceName = serviceName;
        this.transactionId = transactionId;
        this.returnURL = returnURL;
        this.parameters = (parameters != null) ? parameters : new String[0];
    }

    public String getServiceName() { return serviceName; }

    public String getTransactionId() { return transactionId; }

    public String getReturnURL() { return returnURL; }

    public String[] getParameters() { return parameters; }

    public String toString() {
        StringBuffer sb = new StringBuffer("QueryVO[service=").append(serviceName)
                .append(", transaction=").append(transactionId)
                .append(", returnURL=").append(returnURL).append(", parameters=");
        for (int i = 0; i < parameters.length; i++)
            sb.append(i == 0 ? "" : ",").append(parameters[i]);
        return sb.append("]").toString();
    }
}
