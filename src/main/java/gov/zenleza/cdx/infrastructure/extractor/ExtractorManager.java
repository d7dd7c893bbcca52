package gov.zenleza.cdx.infrastructure.extractor;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.zip.ZipUtil;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.header.HeaderVO;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.node.NodeVersionVO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.CopyUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.xml.sax.InputSource;

/**
 * Manages storing header.xml and payload.xml files to the temp directory
 * and extracting documents from zip files (if they contain only 1 file).
 * Also manages calling the XML parser to extract header and payload
 * information.
 *
 */
public class ExtractorManager {
	private static final transient LogInterface logger = LogFactory.getLog(ExtractorManager.class.getName());

    /**  
     * Extracts a header from the given document.
     * @param document 
     * @return HeaderVO
     * @throws CDXException
     */
     public static HeaderVO extractHeader(DocumentVO document) throws CDXException {
        HeaderVO result = null;
        HeaderDigester digester = new HeaderDigester();
        FileReader fullXML = null;
        BufferedReader fullXMLBuffer = null;
        StringWriter headerXMLWriter = new StringWriter();
        StringReader headerXMLReader = null;
        File tempDirectory = null;

        if (!isValid(document)) 
        	throw new CDXException(
                    CDXErrorCode.INVALID_DOCUMENT_TYPE, 
                    new IllegalArgumentException("document is invalid for header extraction")
                );
        
        try {
            
            //get directory for temporary files 
            tempDirectory = getTempDirectory(document.getID());
            // The directory is named after the document ID, so calls with the same ID use the same
            // directory.
            FileUtils.forceMkdir(tempDirectory);

            //write file to disk for processing
            File fullFile = writeFileToDisk(tempDirectory, document);


            //get a stream for the full document
            fullXML = new FileReader(fullFile);
            fullXMLBuffer = new BufferedReader(fullXML);

            //parse the full document, and write the header as a file
            HeaderHandler handler = new HeaderHandler(headerXMLWriter);
            // The handler writes only the header part of the document into headerXMLWriter; that
            // text is then parsed a second time.
            ExtractorParser.parse(fullXMLBuffer, handler, handler);

            //parse the header, create the header object 
            headerXMLReader = new StringReader(headerXMLWriter.toString());
            result = digester.digest(new InputSource(headerXMLReader));
            
        } catch (Exception ex) {
            logger.error(ex);
            throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
        } finally {
           // Readers are closed before the directory is deleted, so the files are no longer held
           // open. Deletion runs whether parsing succeeded or failed; a failed delete is only
           // logged.
           IOUtils.closeQuietly(fullXMLBuffer);
           IOUtils.closeQuietly(fullXML);
           IOUtils.closeQuietly(headerXMLReader);
           IOUtils.closeQuietly(headerXMLWriter);

           try {
                if (tempDirectory != null) {
                    FileUtils.deleteDirectory(tempDirectory);
                }
            } catch(IOException e) {
                logger.error(new StringBuffer("unable to delete directory ").append(tempDirectory).toString(), e);
            }
        }
        return result;
    }
     
     public static DocumentVO extractPayload(DocumentVO document) throws CDXException {
         // Only the first payload is returned. If none was found, get(0) throws
         // IndexOutOfBoundsException.
         return (DocumentVO)extractPayloads(document).get(0);
     }

    
    
    
     public static List extractPayloads(DocumentVO document) throws CDXException {
         FileReader reader = null;
         BufferedReader buffer = null;
         List results = null;
         File tempDirectory = null;
         
         if (!isValid(document))
         	throw new CDXException(
                     CDXErrorCode.INVALID_DOCUMENT_TYPE,
                     new IllegalArgumentException("document is invalid for payload extraction")
                 );

         try {
             //get directory for temporary files 
             tempDirectory = getTempDirectory(document.getID());
             FileUtils.forceMkdir(tempDirectory);

             //write file to disk for processing
             File fullFile = writeFileToDisk(tempDirectory, document); 

             //get a stream that reads the full document
             reader = new FileReader(fullFile);
             buffer = new BufferedReader(reader);

             //parse the payload - 1 or more may exist
             MultiPayloadHandler handler = new MultiPayloadHandler(new StringBuffer().append(tempDirectory).append(File.separator).append(document.getID()).toString());
             ExtractorParser.parse(buffer, handler, handler);
             
             //create 1 or more document instances from extracted files
             results = new ArrayList();
             for (int i = 0; i < handler.getFiles().size(); i++) {
                File temp = (File)handler.getFiles().get(i);
                results.add(createDocument(temp, document, i));
            }
         } catch (Exception ex) {
        	logger.error(ex);
            throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
         } finally {
            IOUtils.closeQuietly(buffer);
            IOUtils.closeQuietly(reader);

            try {
                    if (tempDirectory != null) {
                        FileUtils.deleteDirectory(tempDirectory);
                    }
                } catch(IOException e) {
                    logger.error(new StringBuffer("unable to delete directory ").append(tempDirectory).toString(), e);
                }
         }

         return results;
     }
     
     /**  
      * Extracts an XML document from a zip archive that contains a
      * single XML document.  Ensure this document exists prior to 
      * use.

      * @param document 
      * @return DocumentVO
      * @throws CDXException
      */ 
      public static DocumentVO unzip(DocumentVO document) throws CDXException{
          FileReader reader = null;
          BufferedReader buffer = null;
          DocumentVO unzippedDocument = null;
          int i = 1; 
          File tempDirectory = null;

          if(!document.getDocumentType().equals(DocumentType.ZIP)) 
          	throw new CDXException(
                      CDXErrorCode.INVALID_DOCUMENT_TYPE, 
                      new IllegalArgumentException("document is invalid for unzipping")
                  );

         
          try {
                //get directory for temporary files 
                tempDirectory = getTempDirectory(document.getID());
                FileUtils.forceMkdir(tempDirectory);
                
                //write file to disk for processing
                File fullFile = writeFileToDisk(tempDirectory, document); 
                
                //get a stream that reads the full document
                reader = new FileReader(fullFile);
                buffer = new BufferedReader(reader);
                // This must follow writeFileToDisk, which unpacks only while the type is still
                // ZIP. With XML set, createDocument copies the unpacked file as is instead of
                // zipping it again. The caller's document is changed too.
                document.setDocumentType(DocumentType.XML);
                
                //unzip the payload, there can only be one payload in a 
                //zip file
                unzippedDocument = createDocument(fullFile, document, i);
                
            } catch (Exception ex) {
                logger.error(ex);
                throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
            } finally {
               IOUtils.closeQuietly(buffer);
               IOUtils.closeQuietly(reader);
               
               try {
                    if (tempDirectory != null) {
                        FileUtils.deleteDirectory(tempDirectory);
                    }
                } catch(IOException e) {
                    logger.error(new StringBuffer("unable to delete directory ").append(tempDirectory).toString(), e);
                }
            }

            return unzippedDocument;
        }
      
      
      
      
      
      
      
    
    /**
	 * Returns true if the document is valid for extraction; false otherwise
	 * @param document
	 * @return boolean
	 */
	private static boolean isValid(DocumentVO document) {
		// The type is read only for a non-null document. A null document, null data or zero-length
		// data returns false before the type is used.
		DocumentType type = (document != null) ? document.getDocumentType() : null;

		if (document == null || document.getData() == null ||
			document.getData().length <= 0 || 
			!(type.equals(DocumentType.ZIP)   || 
				type.equals(DocumentType.HEADER) || 
				type.equals(DocumentType.XML)
				)
			) 
			
			return false;
		else 
			return true;
	}
	
    /** 
     * Return a directory object pointing to a temp file 
     * appended to an id. 
     * @param id
     * @return File
     * @throws CDXException
     */
    private static File getTempDirectory(String id) throws CDXException {
      String tempdirPath = null;

      //get the temp directory
      NodeVersionVO versionVO = null;
      NodeKey nodeKey = new NodeKey("TempDir", NodeVersion.V10);
      // Any failure of the node lookup, even an Error, is ignored and treated as "no node
      // configured".
      try {
          versionVO = NodeMgr.getNodeByNodeKey(nodeKey);
      } catch (Throwable ignore) {}
      // Falls back to java.io.tmpdir, then to the working directory if that is not writable. Only
      // the fallback is checked for writability, never a configured node URL.
      if(versionVO == null || (tempdirPath = versionVO.getUrl()) == null) { 
        tempdirPath = System.getProperty("java.io.tmpdir");
        if (!new File(tempdirPath).canWrite()) {
          tempdirPath = new StringBuffer(".").append(File.separator).toString();
        }
      }

      //create and return the temporary directory
      File tempDirectory = new File(new StringBuffer(String.valueOf(tempdirPath)).append(File.separator).append(id).toString());
      try {
          // The per-document directory must resolve inside the temp root. An id that escapes it
          // raises an unchecked IllegalArgumentException, which each caller wraps as
          // INTERNAL_SERVER_ERROR.
          return requireWithin(new File(String.valueOf(tempdirPath)), tempDirectory);
      } catch (IOException e) {
          throw new CDXException(CDXErrorCode.INTERNAL_SERVER_ERROR, e);
      }
    }

    /**
     * Returns the file if it lies below the given base directory.
     * @param base
     * @param file
     * @return File
     * @throws IOException
     */
    private static File requireWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // The trailing separator keeps a sibling such as "/tmp/ab" from passing as inside base
        // "/tmp/a". Canonical paths resolve "..", so a name like "../x" is rejected.
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IllegalArgumentException("path is outside of " + basePath);
        }
        return file;
    }
    
    /**
     * Attempts to write a file and unzip it if necessary into the
     * temp directory.
     * @param path
     * @param document
     * @return File
     */
    private static File writeFileToDisk(File path, DocumentVO document) throws Exception {
        BufferedOutputStream out = null;
        // The document name is placed under the temp directory and must stay there.
        File file =  requireWithin(path, new File(new StringBuffer().append(path).append(File.separator).append(document.getName()).toString()));
        
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            CopyUtils.copy(document.getData(), out);
            // make sure the whole archive is on disk before it is read back
            out.flush();
            if (document.getDocumentType().equals(DocumentType.ZIP)) {
                // Only an archive with exactly one entry is accepted. It is unpacked as
                // "<id>-unzipped.xml", and that file, not the archive, is returned.
                if (ZipUtil.zipEntries(file).size() != 1) { 
                    throw new IllegalArgumentException("can not extract payload when zipfile has multiple entries");
            	} else {
            		String temp = new StringBuffer(String.valueOf(document.getID())).append("-unzipped.xml").toString();
            		ZipUtil.unzip(file, path, temp);
            		file =  new File(new StringBuffer().append(path).append(File.separator).append(temp).toString());
            	}
            }
        } catch (Exception e) {
            logger.error(e);
            throw e;
        } finally {
            IOUtils.closeQuietly(out);
        }
        
        return file;
    }

    private static DocumentVO createDocument(File payloadFile, DocumentVO original, int count) throws Exception {
        DocumentVO result = new DocumentVO();
        result.setDataFlowType(original.getDataflowTypeVO());
        result.setDocumentType(original.getDocumentType());
        BufferedInputStream fileIn = null;
        BufferedOutputStream fileOut = null;
        ZipOutputStream zipOut = null;
        File tempFile = null;
        		
        try {
            if (original.getDocumentType().equals(DocumentType.ZIP)) {
                // A ZIP payload is packed again: ID "doc1" with count 0 gives file
                // "doc1-payload0.zip" holding entry "doc1-payload0.xml".
                tempFile = new File(new StringBuffer(String.valueOf(payloadFile.getParent())).append(File.separator).append(original.getID()).append("-payload").append(count).append(".zip").toString());
                fileOut = new BufferedOutputStream(new FileOutputStream(tempFile));
                zipOut = new ZipOutputStream(fileOut);
                ZipEntry entry = new ZipEntry(new StringBuffer(String.valueOf(original.getID())).append("-payload").append(count).append(".xml").toString());
                zipOut.putNextEntry(entry);
                fileIn = new BufferedInputStream(new FileInputStream(payloadFile));
                CopyUtils.copy(fileIn, zipOut);
                // The streams are closed before the archive is read back below, so the zip trailer
                // is on disk. The second close in finally does nothing further.
                IOUtils.closeQuietly(fileIn);
                IOUtils.closeQuietly(zipOut);
                IOUtils.closeQuietly(fileOut);
            } else {
            	tempFile = payloadFile;
            }
            
            fileIn = new BufferedInputStream(new FileInputStream(tempFile));
            byte[] data = IOUtils.toByteArray(fileIn);
            result.setData(data);
            // The result gets data, name, type and dataflow type, but no ID.
            result.setName(tempFile.getName());
        } catch (Exception e) {
            logger.error(e);
            throw e;
        } finally {
            IOUtils.closeQuietly(zipOut);
            IOUtils.closeQuietly(fileOut);
            IOUtils.closeQuietly(fileIn);
        }
        
        return result;
    }
      
          
          
          
      
        
}
