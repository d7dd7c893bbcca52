package gov.zenleza.cdx.commons.log;

/**
 * The logging calls the CDX classes make. LogFactory hands out the implementation.
 */
public interface LogInterface {

    public void debug(Object object);

    public void info(Object object);

    public void info(Object object, Throwable throwable);

    public void error(Object object);

    public void error(Object object, Throwable throwable);

    public void fatal(Object object);

    public void fatal(Object object, Throwable throwable);
}
