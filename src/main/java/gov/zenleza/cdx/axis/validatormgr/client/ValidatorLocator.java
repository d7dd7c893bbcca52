package gov.zenleza.cdx.axis.validatormgr.client;

import gov.zenleza.cdx.axis.validatormgr.Validator;
import gov.zenleza.cdx.axis.validatormgr.ValidatorPortType;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

/**
 * Validator service; each port request builds a new stub.
 */
public class ValidatorLocator extends Service implements Validator {

  // Use to get a proxy class for ValidatorPortType
  private final String ValidatorPortType_address = "http://validator-host.example/xml/validator.wsdl";

  public String getValidatorPortTypeAddress() {
    return ValidatorPortType_address;
  }

  public ValidatorPortType getValidatorPortType() throws ServiceException {
    try {
      return getValidatorPortType(new URL(ValidatorPortType_address));
    } catch (MalformedURLException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Returns null if the stub cannot be created.
   */
  public ValidatorPortType getValidatorPortType(URL portAddress) throws ServiceException {
    try {
      return new ValidatorBindingStub(portAddress, this);
    } catch (AxisFault e) {
      return null;
    }
  }
}
