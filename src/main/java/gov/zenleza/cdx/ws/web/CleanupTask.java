package gov.zenleza.cdx.ws.web;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.util.CDXFilesList;
import gov.zenleza.cdx.commons.util.FileManager;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.TimerTask;

/** 
 * CleanupTask.java
 * this is the class that defines what to do when the time comes to clean up.
 */
class CleanupTask extends TimerTask
{
    private String logDir = null;
    private int dayLimit;
    public CleanupTask(String logDir, int limit) {
        this.logDir = logDir;
        this.dayLimit = limit;
    }
    public void stop() {

    }

    public void run()
    {
        InitServlet.log.debug("CleanupTask started at [" + System.currentTimeMillis() + "] \n\t for directory [" + logDir + "]");
		// calculate the time limit from the current date
		long longDayLimit = System.currentTimeMillis() - (dayLimit*24L*60*60*1000); //days * hours * minutes * seconds * milliseconds
		// The 24L keeps the product in long arithmetic so large day limits cannot overflow int; 20
		// days gives a cutoff 1,728,000,000 ms before now.
		InitServlet.log.debug( "checking for file older than [" + longDayLimit + "]");
        try {
            CDXFilesList logfiles = FileManager.getFilesListFromDirectory(logDir);

            Iterator iter = logfiles.getFiles().iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                // Only File entries from the listing are checked; any other object is skipped.
                if (o instanceof File) {
                    File fo = (File)o;
					// check to see if the file should be deleted
					if ( fo.lastModified() < longDayLimit ) {
						InitServlet.log.debug( "removing file [" + fo.getName() + "] [" + fo.lastModified() + "] is date " + new Date(fo.lastModified()) );
						fo.delete();
					}
                }
            }
        }
        catch (CDXException e) {
            InitServlet.log.error("CleanupTask error: " + e.getMessage(), e);
        }
        catch (Throwable ex) {
            // Catching Throwable keeps an exception from escaping run(), which would end the Timer
            // thread and stop every later cleanup.
            InitServlet.log.error("unknown error: " + ex.getMessage(), ex);
        }
        InitServlet.log.debug("CleanupTask ended at [" + System.currentTimeMillis() + "]");
    }
}
