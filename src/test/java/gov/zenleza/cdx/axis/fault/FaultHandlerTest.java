package gov.zenleza.cdx.axis.fault;

import gov.zenleza.cdx.axis.security.fault.NAASFaultHandler;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXSecurityException;

import org.apache.axis.AxisFault;

import junit.framework.TestCase;

public class FaultHandlerTest extends TestCase {

	/**
	 * A CDX error becomes a Client fault whose detail carries the error code both handlers map
	 * the CDX error to.
	 */
	public void testCDXErrorToFaultAndBack() throws Exception {
		AxisFault fault = FaultHandler.exceptionToAxisFault(
				new CDXSecurityException(CDXErrorCode.SECURITY_TOKEN_EXPIRED));

		assertEquals("Client", fault.getFaultCode().getLocalPart());
		assertEquals("cdx.wsdl", FaultHandler.getFaultActor(fault));
		assertSame(FaultErrorCode.TOKEN_EXPIRED, FaultHandler.getErrorCode(fault));
		assertSame(FaultErrorCode.TOKEN_EXPIRED, NAASFaultHandler.getErrorCode(fault));
		assertSame(FaultErrorCode.TOKEN_EXPIRED,
				NAASFaultHandler.CDXErrorCodeToFaultErrorCode(CDXErrorCode.SECURITY_TOKEN_EXPIRED));
	}

	/**
	 * Any other exception becomes a Server fault with the internal error code and its message.
	 */
	public void testOtherExceptionIsInternalError() throws Exception {
		AxisFault fault = FaultHandler.exceptionToAxisFault(new IllegalStateException("broken"));

		assertEquals("Server", fault.getFaultCode().getLocalPart());
		assertEquals("broken", FaultHandler.getFaultString(fault));
		assertSame(FaultErrorCode.INTERNAL_ERROR, FaultHandler.getErrorCode(fault));
	}
}
