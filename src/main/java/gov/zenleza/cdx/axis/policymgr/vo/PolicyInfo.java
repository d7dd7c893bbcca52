/*
 * Plain bean with seven string fields, a no-argument constructor and a getter and setter for each.
 * This is the shape the bean deserializer registered in NetworkPolicyBindingStub fills from a
 * reply. Every field starts null and stays null when the reply leaves it out.
 */
package gov.zenleza.cdx.axis.policymgr.vo;

/**
 * One policy, or one security event, as the policy manager lists it.
 */
public class PolicyInfo implements java.io.Serializable {

  /**
   * Plain text rather than ActionType, so it holds whatever string the service returns rather than
   * only Permit or Deny.
   */
  private java.lang.String action;
  private java.lang.String node;
  private java.lang.String method;
  private java.lang.String params;
  private java.lang.String policyId;
  private java.lang.String request;
  private java.lang.String subject;

  /**
   * Needed so the bean deserializer can create an instance before calling the setters.
   */
  public PolicyInfo() {
  }

  public java.lang.String getAction() {
    return action;
  }

  public void setAction(java.lang.String action) {
    this.action = action;
  }

  public java.lang.String getNode() {
    return node;
  }

  public void setNode(java.lang.String node) {
    this.node = node;
  }

  public java.lang.String getMethod() {
    return method;
  }

  public void setMethod(java.lang.String method) {
    this.method = method;
  }

  public java.lang.String getParams() {
    return params;
  }

  public void setParams(java.lang.String params) {
    this.params = params;
  }

  public java.lang.String getPolicyId() {
    return policyId;
  }

  public void setPolicyId(java.lang.String policyId) {
    this.policyId = policyId;
  }

  public java.lang.String getRequest() {
    return request;
  }

  public void setRequest(java.lang.String request) {
    this.request = request;
  }

  public java.lang.String getSubject() {
    return subject;
  }

  public void setSubject(java.lang.String subject) {
    this.subject = subject;
  }
}
