/*
 * Carries the date at which a failed scheduled job should run again, optionally with the
 * CDXException behind the failure; the one-argument constructor leaves that exception null.
 */
package gov.zenleza.cdx.commons.exception;

import java.util.Date;

public class CDXSchedulerException extends Exception {

	private Date rerunDate;

	private CDXException ex;

	public CDXSchedulerException(Date rerunDate, CDXException ex) {
		this.rerunDate = rerunDate;
		this.ex = ex;
	}

	public CDXSchedulerException(Date rerunDate) {
		this.rerunDate = rerunDate;
	}

	public Date getRerunDate() {
		return rerunDate;
	}

	public CDXException getCDXException() {
		return ex;
	}

}
