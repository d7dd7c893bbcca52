/*
 * Checks whether a path exists, and splits a directory's entries into sub-directories and other
 * entries. Those two groups are wrapped in a CDXFilesList together with the directory path.
 */
package gov.zenleza.cdx.commons.util;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * File system helpers. Relative paths are taken from the working directory.
 */
public class FileManager {

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Lists the sub-directories and the files (java.io.File) of a directory.
     */
    public static CDXFilesList getFilesListFromDirectory(String dir) throws CDXException {
        File[] entries = new File(dir).listFiles();
        // listFiles returns null when the path is missing, is not a directory, or cannot be read,
        // so each of those cases becomes a RUNTIME_ERROR.
        if (entries == null) {
            throw new CDXServerException(CDXErrorCode.RUNTIME_ERROR,
                    new FileNotFoundException("Not a directory: " + dir));
        }
        ArrayList dirs = new ArrayList();
        ArrayList files = new ArrayList();
        for (int i = 0; i < entries.length; i++) {
            // Every entry that is not a directory goes to files. Order follows listFiles, which
            // guarantees none.
            if (entries[i].isDirectory())
                dirs.add(entries[i]);
            else
                files.add(entries[i]);
        }
        return new CDXFilesList(dir, dirs, files);
    }
}
