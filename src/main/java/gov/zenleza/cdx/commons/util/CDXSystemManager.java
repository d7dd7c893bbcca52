package gov.zenleza.cdx.commons.util;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

public class CDXSystemManager {

	protected static LogInterface log = LogFactory.getLog(CDXSystemManager.class.getName());
  public static final String SERVER_IP_KEY = "PUBLIC_IP";
  public static final String SERVER_IP_FILE_NAME="ServerIP.properties";
  private static String publicIP = null;

  /**
	 * This method can be used to restart the server
	 * 
	 * @throws CDXException
	 */
	public static void restartServer() throws CDXException {
		try {
			Runtime run = Runtime.getRuntime();
			// exec only launches the script through the shell and returns without waiting, so a
			// failure after launch is not reported here.
			run.exec("cmd.exe /c start RestartWeblogic.cmd");
		}
		catch (Exception ex) {
			log.error("",ex);
			throw new CDXServerException(CDXErrorCode.RUNTIME_ERROR, ex);
		}
	}

	/**
	 * This method returns the Local Server IP
	 * 
	 * @return String
	 * @throws CDXException
	 */
	public static String getCurrentServerPrivateIP() throws CDXException {
		String host = "";
		InetAddress address = null;

		try {
			address = InetAddress.getLocalHost();
      host = address.getHostAddress();
      log.debug("getCurrentServerPrivateIP:"+host);
		}
		catch (UnknownHostException ex) {
			log.error("",ex);
			throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
		}

		return host;
	}

  /**
   * Returns the public server IP read from the properties file, falling back to the
   * local IP if the file is missing. The value is cached after the first call.
   *
   * @return String
   * @throws CDXException
   */
  public static String getCurrentServerIP() throws CDXException {

    try {
      // The cached value is reused for every later call. If the file lacks the key, publicIP stays
      // null and the file is read again on the next call.
      if (publicIP == null) {
        if (FileManager.isFileExists(SERVER_IP_FILE_NAME)) {
          // The file name is relative, so FileInputStream opens it from the process working
          // directory.
          FileInputStream in = new FileInputStream (SERVER_IP_FILE_NAME);
          Properties prop = new Properties();
          try {
            prop.load(in);
          } finally {
            in.close();
          }
          publicIP = prop.getProperty(SERVER_IP_KEY);
          log.debug("getPublicServerIP:"+publicIP);
        }
        else {
          // Without the file, the local address is cached instead, and later calls never look for
          // the file again.
          publicIP = CDXSystemManager.getCurrentServerPrivateIP();
          log.debug("getPublicServerIP: couldn't found file. Try to retrieve private IP:"+publicIP);
        }
      }
    }
    catch (Exception ex) {
      // Any failure, including an unreadable properties file, comes out as a CDXServerException.
      log.error("",ex);
      throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
    }

    return publicIP;
  }

	/**
	 * This method returns the IP of the Host
	 * 
	 * @param name
	 * @return String
	 * @throws CDXException
	 */
	public static String getServerIPByName(String name) throws CDXException {
		String host = "";
		InetAddress address = null;

		try {
			address = InetAddress.getByName(name);
			host = address.getHostAddress();
		}
		catch (UnknownHostException ex) {
			log.error("",ex);
			throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
		}

		return host;
	}

	/**
	 * Resolves all addresses of the host and returns the last one.
	 * 
	 * @param name
	 * @return String
	 * @throws CDXException
	 */
	public static String getServerIPsByName(String name) throws CDXException {
		String host = "";
		InetAddress[] address = null;

		try {
			address = InetAddress.getAllByName(name);
			// Each pass overwrites host, so only the last resolved address is returned.
			for (int i = 0; i < address.length; i++) {
				host = address[i].getHostAddress();
			}
		}
		catch (UnknownHostException ex) {
			log.error("",ex);
			throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
		}

		return host;
	}

	public static String getCurrentTime(String format) throws CDXException {

		Date today = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		// The "EST" zone in Java is a fixed five-hour offset, so times are not shifted for
		// daylight saving.
		formatter.setTimeZone(TimeZone.getTimeZone("EST"));
		return formatter.format(today);
	}
}
