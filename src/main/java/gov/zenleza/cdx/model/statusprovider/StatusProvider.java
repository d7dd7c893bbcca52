package gov.zenleza.cdx.model.statusprovider;

import javax.ejb.EJBObject;

/**
 * Remote interface of a status provider of a service (no business method is called on it).
 */
public interface StatusProvider extends EJBObject {
}
