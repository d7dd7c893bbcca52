package gov.zenleza.cdx.axis.usermgr;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Service view of the user manager that hands out UserMgrPortType proxies.
 */
public interface Usermgr extends Service {

  public String getUserMgrPortTypeAddress();

  public UserMgrPortType getUserMgrPortType() throws ServiceException;

  public UserMgrPortType getUserMgrPortType(URL portAddress) throws ServiceException;
}
