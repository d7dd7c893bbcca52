package gov.zenleza.cdx.axis.v10.vo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

/**
 * A document of the Network Node v1.0 operations: name, type (XML, BIN, FLAT, ...) and content.
 * The content is held either as bytes or as a DataHandler; a DataHandler travels as an attachment.
 * obtainContentBytes and putContent are not bean properties, so they stay off the wire.
 */
public class NodeDocument implements java.io.Serializable {

  /** putContent mode: keep the content as a DataHandler, i.e. send it as an attachment. */
  public static final int ATTACHMENT = 1;

  private String name;

  private String type;

  /** byte[] or javax.activation.DataHandler */
  private Object content;

  public NodeDocument() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Object getContent() {
    return content;
  }

  /**
   * Takes a byte[] or a javax.activation.DataHandler. A received attachment (an AttachmentPart,
   * as Axis hands it over) is kept as its DataHandler.
   */
  public void setContent(Object content) {
    if (content instanceof AttachmentPart) {
      try {
        content = ((AttachmentPart) content).getDataHandler();
      } catch (SOAPException e) {
        throw new IllegalStateException("Attachment cannot be read: " + e);
      }
    }
    this.content = content;
  }

  /**
   * The content's bytes, whichever form it is held in; null when there is none. A DataHandler
   * that cannot be read gives an IllegalStateException.
   */
  public byte[] obtainContentBytes() {
    if (content instanceof DataHandler) {
      try {
        InputStream in = ((DataHandler) content).getInputStream();
        try {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          byte[] buffer = new byte[8192];
          int n;
          while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
          }
          return out.toByteArray();
        } finally {
          in.close();
        }
      } catch (IOException e) {
        throw new IllegalStateException("Document content cannot be read: " + e);
      }
    }
    return (byte[]) content;
  }

  /**
   * Stores the bytes as an attachment (mode ATTACHMENT) or as plain bytes (any other mode).
   */
  public void putContent(byte[] bytes, int mode) {
    if (bytes != null && mode == ATTACHMENT) {
      content = new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream"));
    } else {
      content = bytes;
    }
  }
}
