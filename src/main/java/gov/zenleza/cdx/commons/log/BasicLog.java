/*
 * Supplies the fatal-level alert for loggers. A subclass sets className. fatal mails a formatted
 * report only when the Alarms/Alarm property reads "true", ignoring case. Any error while
 * reporting is printed and swallowed, so logging never throws to its caller.
 */
package gov.zenleza.cdx.commons.log;

import gov.zenleza.cdx.commons.mail.CDXMailAlertsManager;
import gov.zenleza.cdx.commons.property.CDXPropertyManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BasicLog implements LogInterface {

	protected String className = "";

	/**
	 * One formatter is shared by every instance, and SimpleDateFormat is not thread-safe, so each
	 * use locks on it.
	 */
	protected static SimpleDateFormat formatter =
					new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss:SSS");

	/**
	 * Receive a <code>fatal</code> message and send an alert for program failure
	 * <code>Object message</code> is the object to report.
	 */
	public void fatal(final Object object) {
		fatal(object, null);
	}

	 /**
     * Receive a <code>fatal</code> message and send an alert mail for program
     * failure when alarms are enabled.
     * <code>Object message</code> is the object to report.
     */
    public void fatal(final Object object, final Throwable throwable) {
    	// Boolean.valueOf gives false for null or any text other than "true", so a missing
    	// property sends no alert.
    	final String alarm = CDXPropertyManager.getProperty("Alarms", "Alarm");
        if (Boolean.valueOf(alarm).booleanValue()) {
            StringBuffer sb = null;
            try {
                sb = getPrintableString(object, throwable, "FATAL");
                CDXMailAlertsManager.sendFatalServerAlert(object, throwable, sb.toString());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

	protected StringBuffer getPrintableString(final Object object,
			final Throwable throwable, final String level) {
		StringBuffer sb = new StringBuffer();
		int headerLength = 0;
		try {
			sb.append("\n*** [" + level + "]");
			synchronized (formatter) {
				sb.append( "[When: " + formatter.format(new Date()));
			}
			sb.append( "] Where: " + className + "\n"); 
			// The header length includes the leading newline, which sets the width of the closing
			// row of asterisks. For level FATAL and className "X", 1+11+7+23+9+1+1 gives 53
			// asterisks.
			headerLength = sb.length();
			
			sb.append("    Message: " + object + "\n");
						
			if (throwable != null) {
				StringWriter sw = new StringWriter();
				PrintWriter w = new PrintWriter(sw);
				throwable.printStackTrace(w);
				w.flush();
				sb.append(sw.toString());				
			}
			for (int i = 0; i < headerLength; i++)
				sb.append("*");
			sb.append("\n");
		} catch (final Exception ex) {
			System.out.println("!!!!!!!! LOG FAILED !!!!!! logImpl:"
					+ this.getClass().getName());
			ex.printStackTrace();
		}
		return sb;
	}
}
