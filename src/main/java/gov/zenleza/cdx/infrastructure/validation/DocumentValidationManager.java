package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.infrastructure.document.DocumentMgr;
import gov.zenleza.cdx.infrastructure.validation.dao.DocumentValidationDAO;
import gov.zenleza.cdx.model.document.DocumentList;
import gov.zenleza.cdx.model.document.DocumentVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;
import gov.zenleza.cdx.model.validation.DocumentValidationResultVO;
import gov.zenleza.cdx.model.validation.DocumentValidationStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DocumentValidationManager {

	//Map of validation results by DocumentVO.getID
	public static Map Validate(DocumentList docList, boolean throwExceptionOnFirstValidationFailure) 
	    throws CDXValidationException, CDXException {
		 
		// Returns a map from document ID to result, with one entry per document in the list.
		Collection docs = docList.getDocuments();
		Map resultsByDocId = new HashMap();
		DocumentValidaterFactory factory = DocumentValidaterFactory.NewInstance();
		
		for (Iterator it = docs.iterator(); it.hasNext();){
			DocumentVO nextDoc = (DocumentVO)it.next();	
			//If the validation status is Validated, Failed or Validation not supported, we do not validate again.
			//Those validation steps will happen in the case of validating a list of documents
			//some of which may have already been validated in a prior request.
			DocumentValidationStatus status = DocumentValidationDAO.GeDocumentValidationStatus(nextDoc);
			if (!(status.equals(DocumentValidationStatus.VALIDATED) || 
					status.equals(DocumentValidationStatus.FAILED) || 
					status.equals(DocumentValidationStatus.VALIDATION_NOT_SUPPORTED))){
				// A null validater yields VALIDATION_NOT_SUPPORTED. That status is saved, so the
				// document is skipped on later calls.
				DocumentValidater validater = factory.getValidaterInstance(nextDoc.getDocumentType());  
				DocumentValidationResultVO validationResult = null;
				
				if(validater != null){
					try {
						// The boolean result is ignored; finishing without an exception counts as
						// VALIDATED.
						validater.validate(nextDoc);
						validationResult = new DocumentValidationResultVO(
								nextDoc,DocumentValidationStatus.VALIDATED);
						resultsByDocId.put(nextDoc.getID(), validationResult);
					}catch (CDXValidationException ex){
						// Rethrowing here leaves this document's status unsaved and skips
						// factory.dispose. Documents processed earlier keep their saved statuses.
						if(throwExceptionOnFirstValidationFailure)
							throw ex;
						
						validationResult = new DocumentValidationResultVO(
								nextDoc,DocumentValidationStatus.FAILED,ex);
						resultsByDocId.put(nextDoc.getID(), validationResult);
					}
				}
				else{
					validationResult = new DocumentValidationResultVO(
							nextDoc, DocumentValidationStatus.VALIDATION_NOT_SUPPORTED);
					resultsByDocId.put(nextDoc.getID(), validationResult);
				}
			
				// Runs for every document evaluated in this call, whatever its outcome, unless the
				// rethrow above fired.
				DocumentValidationDAO.SaveValidationStatus(validationResult);
			}
			else{
				//if the document already has a final validation status, 
				//we return the current status in the database but do not throw an exception.
				resultsByDocId.put(nextDoc.getID(), new DocumentValidationResultVO(nextDoc,status));
			}
		}	
		factory.dispose();
		return resultsByDocId;
	}
	
	public static Map Validate(TransactionVO tranVO, 
		boolean throwExceptionOnFirstValidationFailure) throws CDXValidationException, CDXException{
		// Validates every document stored under the transaction.
		return Validate(DocumentMgr.getDocumentsMetaData(tranVO.getTransactionID()),throwExceptionOnFirstValidationFailure);
	}
}
