/*
 * Routes every message through one static logger named after this class, at debug level only.
 */
package gov.zenleza.cdx.commons.util;

import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

/**
 * Writes debugging messages to the log.
 */
public class DebugManager {

    private static LogInterface log = LogFactory.getLog(DebugManager.class.getName());

    public static void logMessage(String message) {
        log.debug(message);
    }
}
