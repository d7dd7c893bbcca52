/*
 * Carries a user as a serializable bean: id and names through setters, roles and extra name/value
 * data through the live collections that its getters return.
 */
package gov.zenleza.cdx.model.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A user: id, names, roles and additional name/value data.
 */
public class UserInfoVO implements Serializable {

    private String userId;
    private String firstName;
    private String lastName;
    /**
     * Roles keep the order they were added in and duplicates are not filtered, so calling addRole
     * twice with one name lists that name twice.
     */
    private Collection roles = new ArrayList();
    private Map additionalData = new HashMap();

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    public Collection getRoles() { return roles; }

    public void addRole(String role) {
        roles.add(role);
    }

    public Map getAdditionalData() { return additionalData; }
}
