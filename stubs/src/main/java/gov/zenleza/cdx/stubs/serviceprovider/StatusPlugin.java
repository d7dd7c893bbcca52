package gov.zenleza.cdx.stubs.serviceprovider;

import gov.zenleza.cdx.model.statusnotifier.StatusNotifier;
import gov.zenleza.cdx.model.statusprovider.StatusProvider;
import gov.zenleza.cdx.stubs.PlainEJBObject;

/**
 * STAND-IN (test code, never in the war) for a service's status notifier and status provider
 * plug-ins, which the node only loads (no business method of them is called). Loaded as a plain
 * class through the service's StatusNotifier / StatusProvider properties (types other than
 * SessionBean), which the tests set in code.
 */
public class StatusPlugin extends PlainEJBObject implements StatusNotifier, StatusProvider {
}
