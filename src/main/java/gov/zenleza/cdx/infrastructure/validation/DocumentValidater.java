/*
 * Contract for checking one document, reporting failure through CDXValidationException, and
 * releasing validater resources through dispose.
 */
package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.model.document.DocumentVO;

public interface DocumentValidater {
	boolean validate(DocumentVO document) throws CDXValidationException;
	public void dispose();
}
