/*
 * Looks up objects by JNDI name and builds a fresh InitialContext for every call. Any
 * NamingException is converted into a CDXServerException with INTERNAL_SERVER_ERROR.
 */
package gov.zenleza.cdx.commons.jndi;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Access to the application server's JNDI tree.
 */
public class JNDIManager {

    public static InitialContext getContext() throws CDXException {
        try {
            return new InitialContext();
        } catch (NamingException ex) {
            throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
        }
    }

    /**
     * If the context cannot be created, getContext throws its CDXServerException and that
     * propagates from here; a failed lookup is wrapped the same way.
     */
    public static Object getObject(String jndiName) throws CDXException {
        try {
            return getContext().lookup(jndiName);
        } catch (NamingException ex) {
            throw new CDXServerException(CDXErrorCode.INTERNAL_SERVER_ERROR, ex);
        }
    }
}
