/*
 * Service interface giving the legacy ID port's default address and a port proxy for that address
 * or a given URL.
 */
package gov.zenleza.cdx.axis.legacymgr;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface LegacyId extends Service {

    public String getlegacyIdPortTypeAddress();

    public LegacyIdPortType getlegacyIdPortType() throws ServiceException;

    public LegacyIdPortType getlegacyIdPortType(URL portAddress) throws ServiceException;
}
