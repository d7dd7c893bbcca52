/*
 * JAX-RPC service contract that exposes the validator port type, either through the no-argument
 * getter or bound to a URL the caller passes.
 */
package gov.zenleza.cdx.axis.validatormgr;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface Validator extends Service
{
	public java.lang.String getValidatorPortTypeAddress();

	public gov.zenleza.cdx.axis.validatormgr.ValidatorPortType getValidatorPortType() throws ServiceException;

	public gov.zenleza.cdx.axis.validatormgr.ValidatorPortType getValidatorPortType(java.net.URL portAddress)
			throws ServiceException;
}
