/*
 * Builds a temporary directory holding one log file backdated 30 days and one fresh file. It runs
 * CleanupTask there with limit 20 and expects only the old file to be deleted.
 */
package gov.zenleza.cdx.ws.web;

import java.io.File;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;

public class CleanupTaskTest extends TestCase {

    /** Files older than the limit go, newer ones stay, in the folder of the A1 log file. */
    public void testCleanupRemovesOnlyOldFiles() throws Exception {
        File dir = File.createTempFile("CleanupTaskTest", "");
        dir.delete();
        dir.mkdir();
        try {
            File old = new File(dir, "cdx.log.old");
            File recent = new File(dir, "cdx.log");
            FileUtils.writeStringToFile(old, "old", "ISO-8859-1");
            FileUtils.writeStringToFile(recent, "recent", "ISO-8859-1");
            // 30L keeps the product in long: 30 days is 2,592,000,000 ms, beyond the int range.
            old.setLastModified(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);

            String logDir = LogCleanUpUtil.getLastValidDirectory(recent.getPath());
            new CleanupTask(logDir, 20).run();

            assertFalse(old.exists());
            assertTrue(recent.exists());
        } finally {
            FileUtils.deleteDirectory(dir);
        }
    }
}
