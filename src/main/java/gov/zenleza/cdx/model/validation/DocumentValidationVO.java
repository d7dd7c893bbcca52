package gov.zenleza.cdx.model.validation;

import java.io.Serializable;

/**
 * A request to the validator service: the document, its schema (or schematron) name, its format
 * (xml or zip), the credentials to call with and where the result is sent.
 */
public class DocumentValidationVO implements Serializable {

    private String schema;
    private byte[] xmlDocument;
    private String format;
    private String userId;
    private String password;
    private String sendResultTo;

    public DocumentValidationVO(String schema, byte[] xmlDocument, String format) {
        this.schema = schema;
        this.xmlDocument = xmlDocument;
        this.format = format;
    }

    public String getSchema() { return schema; }
    public void setSchema(String schema) { this.schema = schema; }

    public byte[] getXmlDocument() { return xmlDocument; }

    public String getFormat() { return format; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public String getSendResultTo() { return sendResultTo; }
}
