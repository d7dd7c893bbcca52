/*
 * Serves each Network Node v1.0 operation by building LoginVO, AuthTokenVO, TransactionVO, QueryVO
 * or DocumentList objects, calling the matching method of the remote bean obtained from
 * WSServerServiceUtil, and returning the answer in wire form. Logins and tokens carry the HTTP
 * client's address and NodeVersion.V10, which are read from Axis's current MessageContext, so the
 * operations rely on Axis serving the request. Each failure is logged under the operation's name
 * before it is rethrown. NodePing never touches the bean or a token.
 */
package gov.zenleza.cdx.axis.v10.impl;

import gov.zenleza.cdx.axis.fault.FaultHandler;
import gov.zenleza.cdx.axis.v10.NetworkNodePortType;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.commons.QueryVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.security.CredentialType;
import gov.zenleza.cdx.model.security.LoginVO;
import gov.zenleza.cdx.model.supportedservices.ServiceTypes;
import gov.zenleza.cdx.model.transaction.TransactionVO;
import gov.zenleza.cdx.ws.ejbs.sb.server.WSServerServiceUtil;

import java.math.BigInteger;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Network Node v1.0 operations served through the web service server session bean
 * (WSServerService): the wire parameters become value objects, a failure becomes the fault
 * FaultHandler maps. Execute has no counterpart in the bean and is not supported.
 */
public class NetworkNodeBindingImpl implements NetworkNodePortType {

    /**
     * Each failed operation is logged here with its stack trace before it becomes a fault.
     */
    private static LogInterface log = LogFactory.getLog(NetworkNodeBindingImpl.class.getName());

    /** Message context property naming the transaction whose SOAP messages SOAPMonitor stores. */
    public static final String OPERATION_ID = "operationId";

    public String authenticate(String userId, String credential, String authenticationMethod)
            throws RemoteException {
        try {
            LoginVO login = new LoginVO(getClientHost(), NodeVersion.V10, userId,
                    CredentialType.PASSWORD, credential);
            // Only the token string of the bean's AuthTokenVO is returned; the client later sends
            // it back as securityToken.
            return WSServerServiceUtil.getRemote().authenticate(login).getToken();
        } catch (Exception ex) {
            throw fault("authenticate", ex);
        }
    }

    public String submit(String securityToken, String transactionId, String dataflow,
            NodeDocument[] documents) throws RemoteException {
        try {
            DocumentList documentList = DocumentConverter.CdxToDocumentList(documents, dataflow);
            // an empty or no transaction id: the documents go into a new transaction
            if (transactionId != null && transactionId.length() > 0) {
                // The TransactionVO carries only the given id.
                documentList.setTransaction(transaction(transactionId));
            }
            return WSServerServiceUtil.getRemote().submit(authToken(securityToken), documentList)
                    .getTransactionID();
        } catch (Exception ex) {
            throw fault("submit", ex);
        }
    }

    public String getStatus(String securityToken, String transactionId) throws RemoteException {
        try {
            // The bean's status object is sent as its toString text.
            return WSServerServiceUtil.getRemote().getStatus(authToken(securityToken),
                    transaction(transactionId)).toString();
        } catch (Exception ex) {
            throw fault("getStatus", ex);
        }
    }

    public String notify(String securityToken, String nodeAddress, String dataflow,
            NodeDocument[] documents) throws RemoteException {
        try {
            // The documents are wrapped in a list tagged with the same dataflow that is also
            // passed on its own.
            return WSServerServiceUtil.getRemote().notify(authToken(securityToken), nodeAddress,
                    dataflow, DocumentConverter.CdxToDocumentList(documents, dataflow));
        } catch (Exception ex) {
            throw fault("notify", ex);
        }
    }

    public void download(String securityToken, String transactionId, String dataflow,
            ArrayofDocHolder documents) throws RemoteException {
        try {
            // The holder's incoming documents become the request list, and a null array gives an
            // empty list. The bean's answer then replaces the holder's value, with content held as
            // DataHandlers so it goes back as attachments.
            DocumentList documentList = WSServerServiceUtil.getRemote().download(
                    authToken(securityToken),
                    DocumentConverter.CdxToDocumentList(documents.value, dataflow),
                    transaction(transactionId));
            documents.value = DocumentConverter.DocumentListToCdx(documentList, NodeDocument.ATTACHMENT);
        } catch (Exception ex) {
            throw fault("download", ex);
        }
    }

    public String solicit(String securityToken, String returnURL, String request,
            String[] parameters) throws RemoteException {
        try {
            // returnURL travels inside the QueryVO, and the transaction id of the bean's result is
            // returned.
            return WSServerServiceUtil.getRemote().solicit(authToken(securityToken),
                    new QueryVO(request, null, returnURL, parameters)).getTransactionID();
        } catch (Exception ex) {
            throw fault("solicit", ex);
        }
    }

    public String query(String securityToken, String request, BigInteger rowId, BigInteger maxRows,
            String[] parameters) throws RemoteException {
        try {
            // The QueryVO is built the same way but without a return URL, and the bean's result is
            // returned as a String.
            return new String(WSServerServiceUtil.getRemote().query(authToken(securityToken),
                    new QueryVO(request, null, null, parameters)));
        } catch (Exception ex) {
            throw fault("query", ex);
        }
    }

    public String execute(String securityToken, String request, String[] parameters)
            throws RemoteException {
        // Never reaches the bean: every call is logged and answered with the FEATURE_UNSUPPORTED
        // fault.
        throw fault("execute", new CDXException(CDXErrorCode.FEATURE_UNSUPPORTED));
    }

    /**
     * Answers with the text it was sent.
     */
    public String nodePing(String hello) throws RemoteException {
        // No token is checked and no bean is called, so this answers even when the bean cannot be
        // reached.
        return hello;
    }

    public String[] getServices(String securityToken, String serviceType) throws RemoteException {
        try {
            // The serviceType text is wrapped in ServiceTypes, and the bean's string array is
            // returned as it comes.
            return WSServerServiceUtil.getRemote().getServices(authToken(securityToken),
                    new ServiceTypes(serviceType));
        } catch (Exception ex) {
            throw fault("getServices", ex);
        }
    }

    /**
     * Names the transaction of the operation being served, for the SOAP monitor of the response.
     */
    protected static void setOperationId(String transactionId) {
        MessageContext context = MessageContext.getCurrentContext();
        // Outside an Axis request there is no current context, and a null id is skipped; in both
        // cases the call does nothing.
        if (context != null && transactionId != null) {
            context.setProperty(OPERATION_ID, transactionId);
        }
    }

    /**
     * Returns the fault instead of throwing it, so each caller writes throw fault(...) and the
     * compiler sees that the path ends there.
     */
    private static RemoteException fault(String operation, Exception ex) {
        log.error(operation + " failed", ex);
        return FaultHandler.exceptionToAxisFault(ex);
    }

    /**
     * Only the id is set on the new TransactionVO.
     */
    private static TransactionVO transaction(String transactionId) {
        TransactionVO transaction = new TransactionVO();
        transaction.setTransactionID(transactionId);
        return transaction;
    }

    /**
     * Built anew for each operation from the request's client address, version 1.0 and the token
     * string.
     */
    private AuthTokenVO authToken(String securityToken) {
        return new AuthTokenVO(getClientHost(), NodeVersion.V10, securityToken);
    }

    /**
     * The address of the client of the HTTP request being served.
     */
    private String getClientHost() {
        // Needs Axis's current MessageContext holding the servlet request. Outside a served HTTP
        // request getCurrentContext returns null and this throws, and the operations' catch blocks
        // turn that into a fault.
        HttpServletRequest request = (HttpServletRequest) MessageContext.getCurrentContext()
                .getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        return request.getRemoteAddr();
    }
}
