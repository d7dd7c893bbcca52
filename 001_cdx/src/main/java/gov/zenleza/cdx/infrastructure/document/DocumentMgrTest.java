package gov.zenleza.cdx.infrastructure.document;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentType;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DocumentMgrTest extends TestCase {
    public DocumentMgrTest()    // constructor name should match file name
    {
        super( "DocumentMgrTest" );    // test class name string should match 
                    // constructor name
    }

    public DocumentMgrTest(String name)    // constructor name should match file name
    {
        super( name );
    }

    public void testCreateDocuments(){
        try {
            // Uses row 0 with data. The null transaction makes createDocuments open a new one.
            createDocuments(0);
        } catch (Exception e) {
            Assert.fail("Cannot create documents");
        }        
    }
    
    private TransactionVO createDocuments(int i) throws CDXException{
        TransactionVO transactionVO = null;
        DocumentList documentList = createDocumentList(i, true);
        transactionVO = DocumentMgr.createDocuments(null,documentList);
        System.out.println("transaction: " + transactionVO.getTransactionID() );
        return transactionVO;
    }

    /**
     * row must be 0, 1 or 2. Each row supplies three names, types and payloads, so every list
     * holds three documents. Without data, each VO is built without bytes.
     */
    private DocumentList createDocumentList(int row, boolean isDataRequired) throws CDXException{
        DocumentType [][] documentTypes ={{DocumentType.XML,DocumentType.FLAT,DocumentType.BINARY},
                                  {DocumentType.OTHER,DocumentType.XML,DocumentType.BINARY},
                                  {DocumentType.XML,DocumentType.FLAT,DocumentType.OTHER}};
        String [][] name ={{"DocA1","DocA2","DocA3"},
                           {"DocB1","DocB2","DocB3"},
                           {"Leto","Zima","Osyen"}};
        String [][] data ={{"Ochen krupny kaban","Bilyardist i lubitel poest'","Shibko umny"},
                    {"Krasavitsa narodnaya","Pobeditel' vseh kastrul'","Razgovorchivy Myshonok"},
                    {"prishlo s dojdyami","lyutaya razygralas'","listya jeltye..."}};
        // "TEST" must exist as a stored dataflow type. Otherwise DataflowTypeManager.isValid
        // rejects the documents and createDocuments marks the new transaction FAILED.
        DocumentList documentList =new DocumentList(new DataflowTypeVO("TEST"));
       
        DocumentVO document =null;   
        for (int k=0;k<3;k++){
            document = null;   
            if (isDataRequired){  
                // The payload is the string's bytes in the platform default charset.
                document = new DocumentVO(null, name[row][k], documentTypes[row][k], new DataflowTypeVO("TEST"), data[row][k].getBytes());
            } else 
                document = new DocumentVO(null, name[row][k], documentTypes[row][k], new DataflowTypeVO("TEST"));    
            documentList.addDocument(document);
        }
    return documentList;
    }
}
