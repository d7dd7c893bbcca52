package gov.zenleza.cdx.model.statusnotifier;

import javax.ejb.EJBObject;

/**
 * Remote interface of a status notifier of a service (no business method is called on it).
 */
public interface StatusNotifier extends EJBObject {
}
