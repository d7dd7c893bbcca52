package gov.zenleza.cdx.axis.usermgr.client;

import gov.zenleza.cdx.axis.usermgr.UserMgrPortType;
import gov.zenleza.cdx.axis.usermgr.Usermgr;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

/**
 * User manager service; each port request builds a new stub.
 */
public class UsermgrLocator extends Service implements Usermgr {

  // Use to get a proxy class for UserMgrPortType
  private final String UserMgrPortType_address = "http://naas.node.example/xml/usermgr.wsdl";

  public String getUserMgrPortTypeAddress() {
    return UserMgrPortType_address;
  }

  public UserMgrPortType getUserMgrPortType() throws ServiceException {
    try {
      return getUserMgrPortType(new URL(UserMgrPortType_address));
    } catch (MalformedURLException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Returns null if the stub cannot be created.
   */
  public UserMgrPortType getUserMgrPortType(URL portAddress) throws ServiceException {
    try {
      return new UserMgrBindingStub(portAddress, this);
    } catch (AxisFault e) {
      return null;
    }
  }
}
