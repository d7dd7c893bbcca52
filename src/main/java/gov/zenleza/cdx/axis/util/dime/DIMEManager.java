package gov.zenleza.cdx.axis.util.dime;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

/**
 * Wraps document content for sending as a SOAP attachment. The stub that takes the result sets the
 * attachment format (DIME) on its call.
 */
public class DIMEManager {

  /**
   * @param content the document bytes
   * @param format "zip" for a zipped document, otherwise the content is xml
   * @return a DataHandler that Axis sends as an attachment part
   */
  public static Object convertToAttachment(byte[] content, String format) {
    String type = "zip".equalsIgnoreCase(format) ? "application/zip" : "text/xml";
    return new DataHandler(new ByteArrayDataSource(content, type));
  }
}
