/*
 * Remote validator interface with three operations of one parameter shape: a token and
 * PasswordType, a type selector, the document as an untyped Object, its DocumentFormat and a file
 * name option. Each returns a String and may throw RemoteException.
 */
package gov.zenleza.cdx.axis.validatormgr;

public interface ValidatorPortType extends java.rmi.Remote
{
	public java.lang.String schemaValidate(java.lang.String token,
		gov.zenleza.cdx.axis.validatormgr.PasswordType securityType,
		gov.zenleza.cdx.axis.validatormgr.DocumentType documentType,
		java.lang.Object document,
		gov.zenleza.cdx.axis.validatormgr.DocumentFormat documentFormat,
		java.lang.String validationDocumentFileNameOption)
		throws java.rmi.RemoteException;
	/**
	 * Takes a SchematronType where the other two operations take a DocumentType, so callers
	 * resolve the type through that class's own table.
	 */
	public java.lang.String schematronValidate(java.lang.String token,
		gov.zenleza.cdx.axis.validatormgr.PasswordType securityType,
		gov.zenleza.cdx.axis.validatormgr.SchematronType schematronType, 
		java.lang.Object document,
		gov.zenleza.cdx.axis.validatormgr.DocumentFormat documentFormat,
		java.lang.String validationDocumentFileNameOption)
		throws java.rmi.RemoteException;

	public java.lang.String validateDocument(java.lang.String token,
		gov.zenleza.cdx.axis.validatormgr.PasswordType securityType,
		gov.zenleza.cdx.axis.validatormgr.DocumentType documentType,
		java.lang.Object document,
		gov.zenleza.cdx.axis.validatormgr.DocumentFormat documentFormat,
		java.lang.String validationDocumentFileNameOption)
		throws java.rmi.RemoteException;
}
