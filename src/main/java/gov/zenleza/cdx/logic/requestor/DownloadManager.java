package gov.zenleza.cdx.logic.requestor;

import gov.zenleza.cdx.axis.v10.client.NetworkNodeLocator;
import gov.zenleza.cdx.axis.v10.impl.DocumentConverter;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXExternalServerException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.security.LoginVO;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * Downloads documents of a transaction from a node through its Network Node v1.0 Download
 * operation, after authenticating at that node with the login given.
 */
public class DownloadManager {

    private static LogInterface log = LogFactory.getLog(DownloadManager.class.getName());

    /**
     * @param login the user and credential to authenticate with at the node
     * @param transactionId the transaction to download at the node
     * @param node the node and the URL of its version
     * @param dataflow dataflow of the download and of the documents returned
     * @param documents the documents requested; null asks for all documents of the transaction
     * @return the documents the node returned, with their content
     * @throws CDXException
     */
    public static DocumentList dowload(LoginVO login, String transactionId, NodeVersionVO node,
            String dataflow, DocumentList documents) throws CDXException {
        AuthTokenVO token = NAASManager.executeLogin(node, login);
        NodeDocument[] requested = (documents == null) ? new NodeDocument[0]
                : DocumentConverter.DocumentListToCdx(documents, NodeDocument.ATTACHMENT);
        ArrayofDocHolder holder = new ArrayofDocHolder(requested);
        try {
            new NetworkNodeLocator().getNetworkNodePortType(new URL(node.getUrl())).download(
                    token.getToken(), transactionId, dataflow, holder);
        } catch (MalformedURLException ex) {
            throw new CDXExternalServerException(CDXErrorCode.HTTP_URL_ERROR, ex);
        } catch (ServiceException ex) {
            throw new CDXExternalServerException(CDXErrorCode.HTTP_URL_BIND_ERROR, ex);
        } catch (RemoteException ex) {
            log.error("Download of transaction " + transactionId + " from " + node.getUrl() + " failed", ex);
            throw new CDXExternalServerException(CDXErrorCode.REQUESTOR_DOWNLOAD_SERVICE_ERROR, ex);
        }
        return DocumentConverter.CdxToDocumentList(holder.value, dataflow);
    }
}
