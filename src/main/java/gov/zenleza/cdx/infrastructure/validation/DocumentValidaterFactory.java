/*
 * Caches one validater per document type, creating it on first request; only XML gets one, so
 * other types yield null, and dispose releases all cached validaters.
 */
package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.infrastructure.validation.validaters.XMLValidater;
import gov.zenleza.cdx.model.document.DocumentType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DocumentValidaterFactory {
	
	private Map validatersByDocType;
	
	private DocumentValidaterFactory(){
		validatersByDocType = new HashMap();
	}
	
	/**
	 * Each call builds a fresh factory with its own empty cache.
	 */
	public static DocumentValidaterFactory NewInstance(){
		return new DocumentValidaterFactory();
	}
	
	public DocumentValidater getValidaterInstance(DocumentType docType) throws CDXException {
		if (!validatersByDocType.containsKey(docType)){
			if (docType.equals(DocumentType.XML)){
				validatersByDocType.put(docType, new XMLValidater());
			}
		} 
		return (DocumentValidater) validatersByDocType.get(docType);
	}
	
	public void dispose(){
		Iterator it = validatersByDocType.keySet().iterator();
		while (it.hasNext()) {
			((DocumentValidater) validatersByDocType.get(it.next())).dispose();
		}
		validatersByDocType.clear();
		// After this any further call on the factory throws NullPointerException, so it cannot be
		// reused.
		validatersByDocType = null;
	}
}
