/*
 * Opens zip archives with java.util.zip.ZipFile, either to list their entries or to extract the
 * first entry to a file. Each method closes the archive in a finally block.
 */
package gov.zenleza.cdx.commons.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Reads zip archives from disk.
 */
public class ZipUtil {

    /**
     * @return the ZipEntry objects of the archive, in archive order
     */
    public static List zipEntries(File zipFile) throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        try {
            // The entries are copied into a list before the archive closes, so callers get their
            // names and sizes but cannot read content through this ZipFile.
            return Collections.list(zf.entries());
        } finally {
            zf.close();
        }
    }

    /**
     * Writes the content of the archive's first entry to targetDirectory/targetFileName.
     */
    public static void unzip(File zipFile, File targetDirectory, String targetFileName) throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        InputStream in = null;
        OutputStream out = null;
        try {
            // Only the first entry is extracted. An empty archive makes nextElement throw
            // NoSuchElementException.
            ZipEntry entry = (ZipEntry) zf.entries().nextElement();
            in = zf.getInputStream(entry);
            out = new FileOutputStream(new File(targetDirectory, targetFileName));
            IOUtils.copy(in, out);
        } finally {
            // Close errors on the streams are swallowed; a null stream, left when setup failed
            // early, is skipped.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            zf.close();
        }
    }
}
