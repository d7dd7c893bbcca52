package gov.zenleza.cdx.commons.log;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.PropertyConfigurator;

/**
 * This is an implementation of the log interface, using log4J.
 * 
 */
public class Log extends BasicLog implements LogInterface {

    public final static String PROPERTY_FILE_NAME = "cdxLog.properties";

    private Logger log = null;

    /**
     * Each new Log reloads the log4j configuration from cdxLog.properties, which is a file path.
     */
    public Log(String name) {
        className = name;
        log = Logger.getLogger(className);
        // load up the properties
        PropertyConfigurator.configure(PROPERTY_FILE_NAME);

    }

    /**
     * Receive a <code>debug</code> message and log it.
     * <code>Object message</code> is the object to log.
     */
    public void debug(Object object) {

        // className goes on the nested diagnostic context so layouts can print it. pop undoes the
        // push, and remove drops this thread's context storage, so pooled threads do not keep it.
        NDC.push(className);
        log.debug(object);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>debug</code> message and log it.
     * <code>Object message</code> is the object to log.
     */
    public void debug(Object object, Throwable throwable) {
        NDC.push(className);
        log.debug(object, throwable);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>info</code> message and log it.
     * <code>Object message</code> is the object to log.
     */
    public void info(Object object) {
        NDC.push(className);
        log.info(object);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>info</code> message and log it.
     * <code>Object message</code> is the object to log.
     */
    public void info(Object object, Throwable throwable) {
        NDC.push(className);
        log.info(object, throwable);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>warn</code> message and log it as warning message
     * <code>Object message</code> is the object to log.
     */
    public void warn(Object object) {
        NDC.push(className);
        log.warn(object);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>warn</code> message and log it as warning message
     * <code>Object message</code> is the object to log.
     */
    public void warn(Object object, Throwable throwable) {
        NDC.push(className);
        log.warn(object, throwable);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>error</code> message and log it as error message
     * <code>Object message</code> is the object to log.
     */
    public void error(Object object) {
        NDC.push(className);
        log.error(object);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>error</code> message and log it for program errors
     * accompanied by <code>Exceptions</code>
     * <code>Object message</code> is the object to log.
     */
    public void error(Object object, Throwable throwable) {
        NDC.push(className);
        log.error(object, throwable);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>fatal</code> message and log it for program failure
     * <code>Object message</code> is the object to log.
     */
    public void fatal(Object object) {
        // The alert mail is sent before the log4j entry. Because the base method swallows alert
        // failures, the log4j write still happens. The two-argument base call only sends the
        // alert; the one-argument one would dispatch to fatal(Object, Throwable) below and write
        // the entry a second time.
        super.fatal(object, null);
        NDC.push(className);
        log.fatal(object);
        NDC.pop();
        NDC.remove();
    }

    /**
     * Receive a <code>fatal</code> message and log it for program failure
     * <code>Object message</code> is the object to log.
     */
    public void fatal(Object object, Throwable throwable) {
        // Same order as above: alert first, then the log4j entry with the stack trace.
        super.fatal(object, throwable);
        NDC.push(className);
        log.fatal(object, throwable);
        NDC.pop();
        NDC.remove();
    }
}
