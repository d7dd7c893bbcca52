package gov.zenleza.cdx.axis.v10.impl;

import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;

import java.util.Iterator;

/**
 * Converts between the documents of the Network Node v1.0 operations and the document lists of
 * the node's business logic.
 */
public class DocumentConverter {

    private DocumentConverter() {
    }

    /**
     * A document list of the dataflow holding each given document (none for null); a document
     * type the node does not know becomes OTHER.
     */
    public static DocumentList CdxToDocumentList(NodeDocument[] documents, String dataflow) {
        DocumentList documentList = new DocumentList(new DataflowTypeVO(dataflow));
        for (int i = 0; documents != null && i < documents.length; i++) {
            if (documents[i] != null) {
                DocumentType type = DocumentType.getDocumentTypeById(documents[i].getType());
                documentList.addDocument(new DocumentVO(null, documents[i].getName(),
                        type == null ? DocumentType.OTHER : type, new DataflowTypeVO(dataflow),
                        documents[i].obtainContentBytes()));
            }
        }
        return documentList;
    }

    /**
     * The documents of the list, their content put with the given NodeDocument.putContent mode
     * (NodeDocument.ATTACHMENT: sent as an attachment).
     */
    public static NodeDocument[] DocumentListToCdx(DocumentList documentList, int contentMode) {
        NodeDocument[] documents = new NodeDocument[documentList.getDocuments().size()];
        Iterator it = documentList.getDocuments().iterator();
        for (int i = 0; it.hasNext(); i++) {
            DocumentVO vo = (DocumentVO) it.next();
            documents[i] = new NodeDocument();
            documents[i].setName(vo.getName());
            documents[i].setType(vo.getDocumentType() == null ? null : vo.getDocumentType().toString());
            documents[i].putContent(vo.getData(), contentMode);
        }
        return documents;
    }
}
