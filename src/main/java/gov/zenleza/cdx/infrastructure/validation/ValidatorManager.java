package gov.zenleza.cdx.infrastructure.validation;

import gov.zenleza.cdx.axis.validatormgr.client.ValidatorRequestor;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXExternalServerException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.node.NodeMgr;
import gov.zenleza.cdx.logic.security.CdxSecurityManager;
import gov.zenleza.cdx.model.node.NodeKey;
import gov.zenleza.cdx.model.node.NodeVersion;
import gov.zenleza.cdx.model.node.NodeVersionVO;
import gov.zenleza.cdx.model.validation.DocumentValidationResultVO;
import gov.zenleza.cdx.model.validation.DocumentValidationVO;

import java.net.URL;

/**
 * Performs validation
 * 
 * 
 */
public class ValidatorManager {

    protected static LogInterface log = LogFactory.getLog(ValidatorManager.class.getName());

    /**
     * Registry key for the node whose URL locates the validator service. It is looked up again on
     * every call, and no proxy is cached.
     */
    private static final NodeKey VALIDATOR_MGR_KEY = new NodeKey("Validator", NodeVersion.V10);

    /**
     * Retrieves the validator requester
     * 
     * @return ValidatorRequestor
     * @throws CDXExternalServerException
     */

    public static ValidatorRequestor getValidatorRequestor() throws CDXExternalServerException {

        ValidatorRequestor validatorRequestor = null;

        try {

            // Retrieve the Validator service node
            NodeVersionVO nodeVersion = NodeMgr.getNodeByNodeKey(VALIDATOR_MGR_KEY);

            // Create a proxy
            validatorRequestor = new ValidatorRequestor(new URL(nodeVersion.getUrl()));

        } catch (Exception ex) {
            // Any failure in the node lookup or the URL construction, such as a malformed stored
            // URL, is reported as a connection failure.
            throw new CDXExternalServerException(CDXErrorCode.HTTP_CONNECTION_FAILURE, ex);
        }

        return validatorRequestor;
    }

    /**
     * Validates the document against its schema
     * 
     * @param info
     * @return validation results
     * @throws CDXException
     */
    public static DocumentValidationResultVO schemaValidate(DocumentValidationVO info) throws CDXException {
        DocumentValidationResultVO results = null;
        try {
            // Retrieve the Validator service node
            ValidatorRequestor validatorRequestor = getValidatorRequestor();

            // This runs after the proxy is obtained, so a failed node lookup leaves info
            // untouched.
            populateCredentials(info);
            // call the method on the web service proxy
            results = validatorRequestor.schemaValidate(info);

        } catch (Exception ex) {
            // Every failure becomes VALIDATION_ERROR, including the HTTP_CONNECTION_FAILURE from
            // getValidatorRequestor, so callers see one code for both connection and service
            // failures.
            throw new CDXException(CDXErrorCode.VALIDATION_ERROR, ex);
        }

        return results;
    }

    /**
     * Validates the document against its schematron rules
     * 
     * @param info
     * @return validation results
     * @throws CDXException
     */
    public static DocumentValidationResultVO schematronValidate(DocumentValidationVO info) throws CDXException {
        DocumentValidationResultVO results = null;
        try {

            // Retrieve the Validator service node
            ValidatorRequestor validatorRequestor = getValidatorRequestor();

            populateCredentials(info);

            // call the method on the web service proxy
            results = validatorRequestor.schematronValidate(info);

        } catch (Exception ex) {
            // Wrapped the same way as schemaValidate.
            throw new CDXException(CDXErrorCode.VALIDATION_ERROR, ex);
        }

        return results;
    }

    /**
     * Validates the document against both its schematron rules and its schema
     * 
     * @param info
     * @return validation results
     * @throws CDXException
     */
    public static DocumentValidationResultVO schematronAndSchemaValidate(DocumentValidationVO info) throws CDXException {
        DocumentValidationResultVO results = null;
        try {

            ValidatorRequestor validatorRequestor = getValidatorRequestor();

            populateCredentials(info);

            // call the method on the web service proxy
            results = validatorRequestor.schematronAndSchemaValidate(info);

        } catch (Exception ex) {
            // Wrapped the same way as schemaValidate.
            throw new CDXException(CDXErrorCode.VALIDATION_ERROR, ex);
        }

        return results;
    }

    /**
     * Fills in the id and credential from CdxSecurityManager only when both userId and password
     * are null. If either one is set, both are sent unchanged. The caller's info object is changed
     * in place, so the filled values stay on it after the call.
     */
    private static void populateCredentials(DocumentValidationVO info) {
        if ((info.getUserId() == null) && (info.getPassword() == null)) {
            info.setUserId(CdxSecurityManager.getId());
            info.setPassword(CdxSecurityManager.getCredential());
        }
    }
}
