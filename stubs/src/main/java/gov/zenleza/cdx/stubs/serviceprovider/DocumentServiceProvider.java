package gov.zenleza.cdx.stubs.serviceprovider;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.transaction.TransactionMgr;
import gov.zenleza.cdx.logic.scheduler.DataflowSolicitJob;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.security.AuthTokenVO;
import gov.zenleza.cdx.model.serviceprovider.ServiceProvider;
import gov.zenleza.cdx.stubs.PlainEJBObject;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN (test code, never in the war) for a dataflow's service provider, the plug-in that
 * answers the dataflow's queries and solicits. Loaded as a plain class through the dataflow's
 * ServiceProvider property (ServiceProviderType other than SessionBean), named in the run's user
 * properties and set in code by the tests. It answers from its input and the documents the node stores: a query's result,
 * and the one document a solicit delivers, list the request's parameters and the documents stored
 * under its transaction; prepareSolicit schedules the solicit to run now; finalizeSolicit keeps
 * the documents it is handed.
 */
public class DocumentServiceProvider extends PlainEJBObject implements ServiceProvider {

    public byte[] query(AuthTokenVO token, Map params) {
        StringBuffer xml = new StringBuffer("<QueryResult>");
        for (Iterator it = new TreeMap(params).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            xml.append("<Parameter name=\"").append(escape(entry.getKey())).append("\">")
                    .append(escape(entry.getValue())).append("</Parameter>");
        }
        try {
            DocumentList stored = DocumentMgr.getDocumentsMetaData((String) params.get("TransactionId"));
            for (Iterator it = stored.getDocuments().iterator(); it.hasNext();) {
                DocumentVO document = (DocumentVO) it.next();
                xml.append("<Document name=\"").append(escape(document.getName())).append("\" type=\"")
                        .append(escape(document.getDocumentType())).append("\"/>");
            }
        } catch (CDXException noDocuments) {
            // the transaction holds no documents yet
        }
        try {
            return xml.append("</QueryResult>").toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

    public Date prepareSolicit(AuthTokenVO token, String transactionId, Map params) throws CDXException {
        Date runDate = new Date();
        DataflowSolicitJob.schedule(TransactionMgr.getTransaction(transactionId), params, runDate);
        return runDate;
    }

    public DocumentList solicit(String transactionId, Map params) {
        String dataflow = (String) params.get("DataFlowKey");
        DocumentList documents = new DocumentList(new DataflowTypeVO(dataflow));
        documents.addDocument(params.get("ServiceTypeKey") + ".xml", "XML", dataflow, query(null, params));
        return documents;
    }

    public void notifySolicit(String transactionId, Map params, DocumentList documents) {
        // the node stores the documents notified
    }

    public DocumentList finalizeSolicit(String transactionId, Map params, DocumentList documents) {
        return documents;
    }

    private static String escape(Object value) {
        StringBuffer text = new StringBuffer();
        String s = String.valueOf(value);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            text.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '"' ? "&quot;" : String.valueOf(c));
        }
        return text.toString();
    }
}
