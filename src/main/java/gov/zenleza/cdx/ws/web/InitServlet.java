/*
 * Starts the web service node: init loads the global and node property files, reads the log
 * retention limit in days, schedules a daily CleanupTask on the log directory, then starts the
 * shared job scheduler, failing init if that start fails. destroy stops the cleanup timer, if one
 * was made, and shuts the scheduler down.
 */
package gov.zenleza.cdx.ws.web;

import gov.zenleza.cdx.commons.property.CDXPropertyManager;
import gov.zenleza.cdx.logic.scheduler.BaseJob;

import java.util.Properties;
import java.util.Timer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * InitServlet.java
 * loads the properties, schedules the daily log file clean up and starts the scheduler.
 */

public class InitServlet extends HttpServlet{
    private static final String CONFIG_FILE = "wsnode_properties.xml";
    private static final String LOG_FILE_LIFE_LIMIT_PARAM = "logFileLifeLimit";
    private static final int LOG_FILE_LIFE_LIMIT_VALUE_DEFAULT = 20;
    /**
     * Shared with CleanupTask in the same package, which logs its runs through this logger.
     */
    protected static Log log = LogFactory.getLog(InitServlet.class.getName());
    /**
     * Stays null when no log directory is found, so destroy must check it before cancelling.
     */
    private Timer timer = null;

    public void init() throws ServletException{
        CDXPropertyManager.init(CDXPropertyManager.GLOBAL_CONFIG_FILE,CONFIG_FILE);
        CDXPropertyManager.loadProperties();

        boolean useLocal = false;
        String configDir = LogCleanUpUtil.formatFileName(System.getProperty("app.WSNode.dir"));

        // make sure there is a trailing directory mark character
        if (configDir.charAt(configDir.length() - 1) != '/')
            configDir += '/';

        configDir = "j2ee home";

        // get the timeline in days
        String logFileLifeLimit = CDXPropertyManager.getGlobalProperty(LOG_FILE_LIFE_LIMIT_PARAM);
        log.debug("InitServlet.init started with config directory [" + configDir + "] and log limit of [" + logFileLifeLimit + "]");
        // set to default value
        int dayLogFileLifeLimit = LOG_FILE_LIFE_LIMIT_VALUE_DEFAULT;
        // A missing or non-numeric property makes parseInt throw, so the limit falls back to 20
        // days.
        try {
            dayLogFileLifeLimit = Integer.parseInt(logFileLifeLimit);
        } catch (java.lang.Exception e) {
            // take defaults
            dayLogFileLifeLimit = LOG_FILE_LIFE_LIMIT_VALUE_DEFAULT;
        }

        Properties p = null;
        p = LogCleanUpUtil.getLogProperty();
        if (p != null) {
            // The directory comes from the log4j A1 appender file path; when none is found, no
            // cleanup is scheduled.
            String logDirectory = LogCleanUpUtil.getLastValidDirectory(p.getProperty("log4j.appender.A1.File"));
			if ( logDirectory == null ) {
				log.debug("couldn't find log file directory");
			} else {
				timer = new Timer();
				int threadWaitTime = 1000;					// 1 sec to start up
				// 86,400,000 ms, one day, which still fits in an int.
				int taskRepeatTime = 1000*60*60*24;			// 1000(milis) * 60 (seconds) * 60 (minutes) * 24 (hours)
				// First run after one second, then once a day, deleting files modified more than
				// the day limit ago.
				timer.schedule(new CleanupTask(logDirectory,dayLogFileLifeLimit), threadWaitTime, taskRepeatTime);
			}
        }

        try {
            BaseJob.initScheduler();
        } catch (Exception e) {
            throw new ServletException("The scheduler could not be started", e);
        }
    }

    public void destroy() {
        if (timer != null)
            timer.cancel();
        try {
            // Shutdown errors are only logged so that servlet teardown still completes.
            BaseJob.getSchedulerInstance().shutdown();
        } catch (Exception e) {
            log.error("The scheduler could not be shut down", e);
        }
        super.destroy();
    }
}
