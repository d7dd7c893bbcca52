package gov.zenleza.cdx.axis.usermgr.client;

import org.apache.axis.client.Service;

/**
 * User manager service; UsermgrRequestor passes it to each stub it builds.
 */
public class UsermgrLocator extends Service {
}
