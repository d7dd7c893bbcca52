/*
 * Plain bean of five string fields with a no-argument constructor and a getter and setter for
 * each. This is the shape the bean deserializer registered in UserMgrBindingStub fills from a
 * getUserList reply, and unset fields stay null.
 */
package gov.zenleza.cdx.axis.usermgr.vo;

/**
 * One user as the user manager lists it.
 */
public class UserInfo implements java.io.Serializable {

  private java.lang.String affiliate;
  private java.lang.String node;
  /**
   * Plain text, matching the owner string that updateUser sends.
   */
  private java.lang.String owner;
  private java.lang.String userGroup;
  private java.lang.String userId;

  /**
   * Lets the bean deserializer create an instance before it calls the setters.
   */
  public UserInfo() {
  }

  public java.lang.String getAffiliate() {
    return affiliate;
  }

  public void setAffiliate(java.lang.String affiliate) {
    this.affiliate = affiliate;
  }

  public java.lang.String getNode() {
    return node;
  }

  public void setNode(java.lang.String node) {
    this.node = node;
  }

  public java.lang.String getOwner() {
    return owner;
  }

  public void setOwner(java.lang.String owner) {
    this.owner = owner;
  }

  public java.lang.String getUserGroup() {
    return userGroup;
  }

  public void setUserGroup(java.lang.String userGroup) {
    this.userGroup = userGroup;
  }

  public java.lang.String getUserId() {
    return userId;
  }

  public void setUserId(java.lang.String userId) {
    this.userId = userId;
  }
}
