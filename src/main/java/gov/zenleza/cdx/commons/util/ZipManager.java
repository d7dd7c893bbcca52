package gov.zenleza.cdx.commons.util;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 *  This class is helper for Zip / UnZip Files.
 *
 */
public class ZipManager {

    protected static LogInterface log = LogFactory.getLog(ZipManager.class.getName());

    /**
     *  This method zips all the files in the given Vector and saves it in the specified
     *  file with the fully specified file name with absolute path.
     *
     *  @param documents java.util.Vector
     *  @param fullySpecifiedZIPfileName java.lang.String
     *
     *  @throws CDXException Throws CDXException based upon the all possible exceptions encountered in the flow.
     */
    public static void zipFiles(Vector documents, String fullySpecifiedZIPfileName) throws CDXException {
        // A null vector throws NullPointerException here, outside the try. A non-ZipVO element
        // fails the cast inside it and becomes DOCUMENT_COULD_NOT_BE_ZIPPED.
        log.info("Zipping <" + String.valueOf(documents.size()) + " file(s)> and storing in: " + fullySpecifiedZIPfileName);

        ZipOutputStream out = null;
        BufferedInputStream origin = null;

        try {
            FileOutputStream dest = new FileOutputStream( fullySpecifiedZIPfileName );
            out = new ZipOutputStream( new BufferedOutputStream( dest ) );

            for (int documentIndex = 0; documentIndex < documents.size(); documentIndex++) {
                ZipVO document = (ZipVO) documents.get(documentIndex);
                byte[] content = document.getData();

                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( content );
                int sizeOfDocument = content.length;

                origin = new BufferedInputStream( byteArrayInputStream );

                // Entry names are stored as given, and a duplicate name makes putNextEntry throw.
                ZipEntry entry = new ZipEntry( document.getName() );
                out.putNextEntry( entry );

                int count;

                while ( (count = origin.read(content, 0, sizeOfDocument) ) > 0 )   {
                    out.write( content, 0, count );
                }
            }
        }
        catch( Throwable e ) {
            // Throwable is caught, so errors as well as exceptions come out as CDXException.
            log.error("Document zipping failed for: " + fullySpecifiedZIPfileName, e);
            throw new CDXException(CDXErrorCode.DOCUMENT_COULD_NOT_BE_ZIPPED, e);
        }
        finally{
          try{
            if (origin != null) {
              origin.close();
            }
            if (out != null) {
              // Closing the zip stream writes its central directory; without it the file cannot be
              // read as an archive.
              out.close();
            }
          }catch(Exception ex){
            log.error("Document zipping failed for: " + fullySpecifiedZIPfileName, ex);
            // An exception raised while closing replaces any exception already thrown from the try
            // block.
            throw new CDXException(CDXErrorCode.DOCUMENT_COULD_NOT_BE_ZIPPED, ex);
          }
        }
    }

    /**
     *  This method zips the specified file with the file name
     *  (xmlFileName) with absolute path (fullySpecifiedZIPfileName).
     *
     *  @param document byte[]
     *  @param fullySpecifiedZIPfileName java.lang.String
     *  @param xmlFileName java.lang.String
     *
     *  @throws CDXException Throws CDXException based upon the all possible exceptions encountered in the flow.
     */
    public static void zipFile(byte[] document, String fullySpecifiedZIPfileName, String xmlFileName) throws CDXException {
        // A null document throws NullPointerException here, before the try, so it is not wrapped.
        log.info("Zipping " + xmlFileName + " (" + String.valueOf(document.length) + " Bytes) and storing in: " + fullySpecifiedZIPfileName);

        ZipOutputStream out = null;
        BufferedInputStream origin = null;

        try{
          FileOutputStream dest = new FileOutputStream( fullySpecifiedZIPfileName );
          out = new ZipOutputStream( new BufferedOutputStream( dest ) );

          ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( document );
          int sizeOfDocument = document.length;

          origin = new BufferedInputStream( byteArrayInputStream );

          ZipEntry entry = new ZipEntry( xmlFileName );
          out.putNextEntry( entry );

          int count;

          while ( (count = origin.read(document, 0, sizeOfDocument) ) > 0 )   {
            out.write( document, 0, count );
          }
        }
        catch( Throwable e ) {
          log.error("Document zipping failed for: " + fullySpecifiedZIPfileName, e);
          throw new CDXException(CDXErrorCode.DOCUMENT_COULD_NOT_BE_ZIPPED, e);
        }
        finally{

          try{
            if (origin != null) {
              origin.close();
            }
            if (out != null) {
              out.close();
            }
          }catch(Exception ex){
            log.error("Document zipping failed for: " + fullySpecifiedZIPfileName, ex);
            throw new CDXException(CDXErrorCode.DOCUMENT_COULD_NOT_BE_ZIPPED, ex);
          }
        }
    }

    /**
     *  This method extracts the entries of the zipped file that resides in the specified
     *  location in (fullySpecifiedFileName) variable and returns the content of the last entry.
     *
     *  @param fullySpecifiedFileName java.lang.String
     *
     *  @return byte[]
     *  @throws CDXException Throws CDXException based upon the all possible exceptions encountered in the flow.
     */
    public static byte[] unzipFile(String fullySpecifiedFileName) throws CDXException {
        log.info("Unzipping " + fullySpecifiedFileName);

        // Holds only the last file entry's bytes once the loop ends; an archive with no file entries
        // returns null.
        byte[] document = null;
        BufferedInputStream entryBufferedInput = null;
        BufferedOutputStream fileOut = null;
        ZipFile zf = null;
        File file = new File(fullySpecifiedFileName);

        try {
            zf = new ZipFile( file );
            for( Enumeration enumeration = zf.entries(); enumeration.hasMoreElements(); ) {

                ZipEntry nextZE = (ZipEntry) enumeration.nextElement();
                // A folder entry is made a folder, inside the working directory, and holds no document.
                if (nextZE.isDirectory()) {
                    resolveEntryFile(nextZE.getName()).mkdirs();
                    continue;
                }
                entryBufferedInput = new BufferedInputStream( zf.getInputStream( nextZE ) );

                // getSize returns -1 when the archive does not record the size, and the array
                // allocation then fails the whole call.
                int streamSize = ( int ) nextZE.getSize();

                document = new byte[streamSize];

                log.info("Retrieving XML from " + fullySpecifiedFileName + " (" + streamSize + " Bytes)");
                entryBufferedInput.read(document);

                String nextFileName = nextZE.getName();
                // The path is checked before anything is written, so an entry pointing outside the
                // working directory aborts the call with no file created for it.
                File nextFile = resolveEntryFile(nextFileName);

                // The entry's parent directories are created, inside the working directory.
                nextFile.getParentFile().mkdirs();

                fileOut = new BufferedOutputStream( new FileOutputStream( nextFile ) );
                fileOut.write( document );
                // each entry's streams are closed here, so every file is flushed to disk
                fileOut.close();
                entryBufferedInput.close();
            }
        }
        catch( Throwable e ) {
            log.error("Document unzipping failed for: " + fullySpecifiedFileName, e);
            throw new CDXException(CDXErrorCode.DOCUMENT_COULD_NOT_BE_UNZIPPED, e);
        }
        finally {
            try{
              if (entryBufferedInput != null) {
                entryBufferedInput.close();
              }
              if (fileOut != null) {
                fileOut.close();
              }
              if (zf != null) {
                zf.close();
              }
            }catch(Exception ex){
              log.error("Document unzipping failed for: " + fullySpecifiedFileName, ex);
              throw new CDXException(CDXErrorCode.DOCUMENT_COULD_NOT_BE_UNZIPPED, ex);
            }
        }

        return document;
    }

    /**
     *  This method extracts all the files and the directory specified with in the Zip file.
     *
     *  @param fullySpecifiedFileName java.lang.String
     *
     *  @return Vector
     *  @throws CDXException Throws CDXException based upon the all possible exceptions encountered in the flow.
     */
    public static Vector unzipFiles(String fullySpecifiedFileName) throws CDXException {
        log.info("Unzipping " + fullySpecifiedFileName);
        Vector documentList = new Vector();
        ZipFile zf = null;
        BufferedInputStream entryBufferedInput = null;
        BufferedOutputStream fileOut = null;

        File file = new File(fullySpecifiedFileName);

        try {
            zf = new ZipFile( file );

            for( Enumeration enumeration = zf.entries(); enumeration.hasMoreElements(); ) {
                ZipEntry nextZE = (ZipEntry) enumeration.nextElement();
                if (nextZE.isDirectory()) {
                    resolveEntryFile(nextZE.getName()).mkdirs();
                    continue;
                }
                entryBufferedInput = new BufferedInputStream( zf.getInputStream( nextZE ) );

                int streamSize = ( int ) nextZE.getSize();
                byte[] document = new byte[streamSize];

                log.info("Retrieving XML from " + fullySpecifiedFileName + " (" + streamSize + " Bytes)");
                entryBufferedInput.read( document );

                String nextFileName = nextZE.getName();
                File nextFile = resolveEntryFile(nextFileName);

                nextFile.getParentFile().mkdirs();

                fileOut = new BufferedOutputStream( new FileOutputStream( nextFile ) );
                fileOut.write( document );
                fileOut.close();
                entryBufferedInput.close();

                // Each ZipVO carries the entry name as stored in the archive, not the resolved
                // path. The list follows the order zf.entries() yields.
                ZipVO nextDocument = new ZipVO( nextFileName , document );
                documentList.add( nextDocument );
        }

        } catch( Throwable e ) {
            log.error("Document unzipping failed for: " + fullySpecifiedFileName, e);
            throw new CDXException(CDXErrorCode.DOCUMENT_COULD_NOT_BE_UNZIPPED, e);
        }
        finally {
          try{
            if(entryBufferedInput!=null){
              entryBufferedInput.close();
            }
            if(fileOut!=null){
              fileOut.close();
            }
            if(zf!=null){
              zf.close();
            }
          }catch(Exception ex){
            log.error("Document unzipping failed for: " + fullySpecifiedFileName, ex);
            throw new CDXException(CDXErrorCode.DOCUMENT_COULD_NOT_BE_UNZIPPED, ex);
          }

        }

        return documentList;
    }

    /**
     *  Resolves a zip entry name against the working directory and makes sure
     *  the resulting file lies within it.
     */
    private static File resolveEntryFile(String entryName) throws IOException {
        // The base is the canonical working directory. Canonical forms resolve "..", so a name
        // like "../x" lands outside the base and is rejected.
        File base = new File("").getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops sibling names from passing: with base "/work", "/work2/a"
        // fails while "/work/a" passes. A name that resolves to the base itself also fails.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }


}
