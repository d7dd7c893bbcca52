package gov.zenleza.cdx.stubs.validator;

import gov.zenleza.cdx.axis.validatormgr.DocumentFormat;
import gov.zenleza.cdx.axis.validatormgr.DocumentType;
import gov.zenleza.cdx.axis.validatormgr.PasswordType;
import gov.zenleza.cdx.axis.validatormgr.SchematronType;
import gov.zenleza.cdx.axis.validatormgr.ValidatorPortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.DataHandler;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.SAXParseException;

/**
 * STAND-IN (test code, never in the war) for the outside document validator service that
 * ValidatorRequestor calls. It does no schema or schematron check: all three operations parse the
 * attached document (each entry of it when the format is zip) and answer "Congratulations" when it
 * is well-formed XML, otherwise the parser's message. Deployed as service "Validator" of the
 * sign-in stand-in server.
 */
public class ValidatorService implements ValidatorPortType {

  public String schemaValidate(String token, PasswordType securityType, DocumentType documentType,
      Object document, DocumentFormat documentFormat, String validationDocumentFileNameOption) {
    return check(document, documentFormat);
  }

  public String schematronValidate(String token, PasswordType securityType,
      SchematronType schematronType, Object document, DocumentFormat documentFormat,
      String validationDocumentFileNameOption) {
    return check(document, documentFormat);
  }

  public String validateDocument(String token, PasswordType securityType, DocumentType documentType,
      Object document, DocumentFormat documentFormat, String validationDocumentFileNameOption) {
    return check(document, documentFormat);
  }

  private String check(Object document, DocumentFormat format) {
    try {
      InputStream in = ((DataHandler) document).getInputStream();
      if (DocumentFormat.zip.equals(format)) {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
          parse(new ByteArrayInputStream(read(zip)));
        }
      } else {
        parse(in);
      }
      return "Congratulations, the document is well-formed XML.";
    } catch (SAXParseException e) {
      return "Line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
    } catch (Exception e) {
      return String.valueOf(e.getMessage());
    }
  }

  private void parse(InputStream in) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
    builder.parse(in);
  }

  private byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
