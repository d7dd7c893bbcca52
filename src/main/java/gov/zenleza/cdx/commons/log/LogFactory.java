package gov.zenleza.cdx.commons.log;

/**
 * Hands out the log implementation for a class name.
 */
public class LogFactory {

    public static LogInterface getLog(String name) {
        return new Log(name);
    }
}
