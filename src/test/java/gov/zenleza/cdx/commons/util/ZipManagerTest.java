package gov.zenleza.cdx.commons.util;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;

public class ZipManagerTest extends TestCase {

    /**
     * Several small entries go in and come back, both as ZipVOs and as files in the working
     * directory.
     */
    public void testZipUnzipRoundTrip() throws Exception {
        String[] names = { "ZipManagerTest-1.txt", "ZipManagerTest-2.txt", "ZipManagerTest-3.txt" };
        Vector docs = new Vector();
        for (int i = 0; i < names.length; i++)
            docs.add(new ZipVO(names[i], ("content " + i).getBytes()));
        File zip = File.createTempFile("ZipManagerTest", ".zip");
        try {
            ZipManager.zipFiles(docs, zip.getPath());
            Vector back = ZipManager.unzipFiles(zip.getPath());
            assertEquals(names.length, back.size());
            for (int i = 0; i < names.length; i++) {
                ZipVO vo = (ZipVO) back.get(i);
                assertEquals(names[i], vo.getName());
                assertTrue(Arrays.equals(("content " + i).getBytes(), vo.getData()));
                assertEquals("content " + i, FileUtils.readFileToString(new File(names[i]), "ISO-8859-1"));
            }
        } finally {
            zip.delete();
            for (int i = 0; i < names.length; i++)
                new File(names[i]).delete();
        }
    }

    /**
     * unzipFile writes every entry to its file, into subfolders as zip tools store them (the
     * folder's own entry first), and answers the last one; an empty document zips as well.
     */
    public void testUnzipFileIntoSubfolders() throws Exception {
        String dir = "ZipManagerTest-dir/";
        Vector docs = new Vector();
        docs.add(new ZipVO(dir, new byte[0]));
        docs.add(new ZipVO(dir + "sub/1.txt", "one".getBytes()));
        docs.add(new ZipVO(dir + "empty.txt", new byte[0]));
        docs.add(new ZipVO(dir + "2.txt", "two".getBytes()));
        File zip = File.createTempFile("ZipManagerTest", ".zip");
        try {
            ZipManager.zipFiles(docs, zip.getPath());
            assertEquals("two", new String(ZipManager.unzipFile(zip.getPath())));
            assertEquals("one", FileUtils.readFileToString(new File(dir + "sub/1.txt"), "ISO-8859-1"));
            assertTrue(new File(dir + "empty.txt").isFile());
        } finally {
            zip.delete();
            FileUtils.deleteQuietly(new File(dir));
        }
    }
}
