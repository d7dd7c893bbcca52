/*
 * Holds the header of an exchange document: a set of text fields, an ordered list of notifications
 * and a map of named properties. The text fields are plain setter and getter pairs, while the two
 * collections are created once and filled through addNotification and setProperty. Both getters
 * for the collections return the live collection, so they are never null.
 */
package gov.zenleza.cdx.model.header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header of an exchange document, filled by HeaderDigester from the Document/Header element and
 * the Operation attribute of Document/Payload.
 */
public class HeaderVO implements Serializable {

    private String author;
    private String organization;
    private String title;
    /**
     * Kept as the text it was given; nothing here parses or checks its format.
     */
    private String creationTime;
    private String comment;
    private String dataService;
    private String contactInfo;
    private String sensitivity;
    private String operation;
    /**
     * Created empty and never replaced; entries keep the order they were added in, and duplicates
     * are kept.
     */
    private List notifications = new ArrayList();
    /**
     * Maps property name to value; as a HashMap it keeps no order.
     */
    private Map properties = new HashMap();

    public HeaderVO() {
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDataService() {
        return dataService;
    }

    public void setDataService(String dataService) {
        this.dataService = dataService;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * Returns the list itself, not a copy, so a caller can change the notifications through it.
     */
    public List getNotifications() {
        return notifications;
    }

    public void addNotification(String notification) {
        notifications.add(notification);
    }

    /**
     * Returns the live map, so changes made through it change this header.
     */
    public Map getProperties() {
        return properties;
    }

    /**
     * Setting a name that is already present replaces its value, e.g. setting "a" to "1" and then
     * to "2" leaves only "2".
     */
    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
