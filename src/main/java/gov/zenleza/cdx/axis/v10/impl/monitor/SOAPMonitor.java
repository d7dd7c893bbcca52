/*
 * Runs only after the pivot, handling the request and then the response in the same way. For each
 * message that is present, it first stores the raw SOAP part bytes as an "FRS" XML document under
 * the operationId transaction when that property is set, then writes the SOAP part text to the
 * debug log.
 */
package gov.zenleza.cdx.axis.v10.impl.monitor;

import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 * Axis handler that, once past the pivot, writes the SOAP request and response
 * to the debug log and stores them as documents of the transaction named by the
 * "operationId" message context property.
 */
public class SOAPMonitor extends BasicHandler {

	private static LogInterface log = LogFactory.getLog(SOAPMonitor.class.getName());

	public void invoke(MessageContext msgContext) throws AxisFault {

		// Before the pivot the method returns without touching the context.
		if (msgContext.getPastPivot()) {
			// in this case we are on the response message ...
			Message inMsg = msgContext.getRequestMessage();
			Message outMsg = msgContext.getResponseMessage();
			// When this property is absent, both messages are still written to the log but nothing
			// is stored.
			String operationId = (String) msgContext.getProperty("operationId");
			if (inMsg != null) {
				if (operationId != null) {
					// Each message gets its own list and its own createDocuments call, so a
					// failure storing the request does not stop the response from being stored.
					DocumentList edl = new DocumentList(new DataflowTypeVO("FRS"));
					try {
						TransactionVO trans = new TransactionVO();
						trans.setTransactionID(operationId);
						edl.addDocument("SOAPRequest.xml", "XML", "FRS", inMsg.getSOAPPartAsBytes());
						DocumentMgr.createDocuments(trans, edl);
					} catch (Exception ex) {
						log.debug("failed on logging soap request to the database");
					}
				}
				log.debug(":::SOAP Request:::");
				log.debug(inMsg.getSOAPPartAsString());
			}

			if (outMsg != null) {
				if (operationId != null) {
					DocumentList edl = new DocumentList(new DataflowTypeVO("FRS"));
					try {
						TransactionVO trans = new TransactionVO();
						trans.setTransactionID(operationId);
						edl.addDocument("SOAPResponse.xml", "XML", "FRS", outMsg.getSOAPPartAsBytes());
						DocumentMgr.createDocuments(trans, edl);
					} catch (Exception ex) {
						log.debug("failed on logging soap response to the database");
					}
				}
				log.debug(":::SOAP Response:::");
				log.debug(outMsg.getSOAPPartAsString());
			}
		}

	}

	/**
	 * Nothing to roll back, since invoke never changes the message context.
	 */
	public void undo(MessageContext msgContext) {}
}
