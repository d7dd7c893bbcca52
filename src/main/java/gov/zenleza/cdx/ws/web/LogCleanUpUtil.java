package gov.zenleza.cdx.ws.web;

import gov.zenleza.cdx.commons.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Helpers of InitServlet to find the log directory that the daily cleanup works on.
 */
class LogCleanUpUtil {

    /**
     * @return the path with '/' separators; the current directory "." for an unset path
     */
    static String formatFileName(String fileName) {
        if (fileName == null || fileName.trim().length() == 0)
            return ".";
        return fileName.trim().replace('\\', '/');
    }

    /**
     * @return the log4j settings of the node (cdxLog.properties in the working directory), or
     *         null when they cannot be read
     */
    static Properties getLogProperty() {
        InputStream in = null;
        try {
            in = new FileInputStream(Log.PROPERTY_FILE_NAME);
            Properties p = new Properties();
            p.load(in);
            return p;
        } catch (Exception ex) {
            InitServlet.log.error("could not read " + Log.PROPERTY_FILE_NAME, ex);
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception ex) {
                // nothing left to do
            }
        }
    }

    /**
     * @return the deepest existing directory on the given path (for a log file, its folder), or
     *         null when there is none
     */
    static String getLastValidDirectory(String path) {
        if (path == null)
            return null;
        File f = new File(formatFileName(path));
        while (f != null && !f.isDirectory())
            f = f.getParentFile();
        return f == null ? null : f.getPath();
    }
}
