package gov.zenleza.cdx.commons.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The CDX Exception is used to wrap and pass along lower-level exceptions
 * (composition) and new exception information as appropriate.
 * 
 */
public class CDXException extends Exception {

	//Instance fields
	private CDXErrorCode cdxErrorCode = null;
	private Throwable nestedException = null;

	/**
	 * Construct a default CDX exception.
	 * @param errorCode
	 * 			an object of <CODE>CDXErrorCode</CODE> class.
	 */
	public CDXException(CDXErrorCode errorCode) {
        // A null nested exception makes printThrowble skip the nested section.
        this(errorCode, null);
    }
 
  	/**
  	 * Creates a new <code>CDXException</code> instance with nested exception.
  	 * @param errorCode an object of <CODE>CDXErrorCode</CODE> class.
  	 * @param nestedException an object of <CODE>Throwable</CODE> class.
  	 */
	public CDXException(CDXErrorCode errorCode, Throwable nestedException) {
        // errorCode must be non-null, because its description is read here and its id is read
        // later by getMessage.
        super(errorCode.getErrorDescription());
        this.cdxErrorCode = errorCode;
        this.nestedException = nestedException;
    }
    
	//************************************************************
	//Accesor methods
	//************************************************************
	/**
	 * Returns CDXErrorCode associated with this exception.
	 *
	 * @return an object of <code>CDXErrorCode</code> that represents the issue.
	 */
	public CDXErrorCode getCDXErrorCode() {
		return cdxErrorCode;
	}

	/**
	 * Returns description associated with error code for this exception.
	 *
	 * @return an object of <code>String</code> that represents description of
	 * 			CDX error code.
	 */
	public String getErrorCodeDescription() {
		return cdxErrorCode.getErrorDescription();
	}

	/**
	 * Sets CDX error code for this exception.
	 * @param errorCode an object of <code>CDXErrorCode</code> that represents the issue.
	 */
	public void setErrorCode(CDXErrorCode errorCode) {
		this.cdxErrorCode = errorCode;
	}

	/**
	 * Returns nested exception.
	 * @return an object of <code>Throwable</code> that was caught in
	 * 			an exception handling block.
	 */
	public Throwable getNestedException() {
		return nestedException;
	}

	/**
	 * Sets nested exception for this CDX Exception.
	 * @param ex an object of <code>Throwable</code>.
	 */
	public void setNestedException(Throwable ex) {
		this.nestedException = ex;
	}

    /**
     * Writes to System.out, not to System.err as Throwable does by default.
     */
    public void printStackTrace(){
        printStackTrace(System.out);
    }
    
    public void printStackTrace(PrintWriter s) {
        StringBuffer outString = null;
        
        try{
            outString = new StringBuffer();
            printThrowble(outString);
            s.print( outString );
            s.flush();
        }catch(Exception ex){
            System.out.println("!!! Error happens when execute: CDXException.printStackTrace(). " + ex);
        }
    }
    
    public void printStackTrace(PrintStream s) {
        StringBuffer outString = null;
        
        try{
            outString = new StringBuffer();
            printThrowble(outString);
            s.print( outString );
            s.flush();
        }catch(Exception ex){
            System.out.println("!!! Error happens when execute: CDXException.printStackTrace(). " + ex);
        }
    }
        
    /**
     * Built from the current error code, so it follows setErrorCode. For example,
     * INTERNAL_SERVER_ERROR gives "Error Code: 1 Error Description: Internal Server Error".
     */
    public String getMessage(){
        return "Error Code: " + getCDXErrorCode().getErrrorCode() + 
            " Error Description: "  + getErrorCodeDescription();
    }
    
    public void printThrowble(StringBuffer out){
        StringWriter sw = new StringWriter();
        PrintWriter w = new PrintWriter(sw);
        
        out.append( "    CDXException: " + getMessage() + "\n" );
        out.append( "    CDXException Error Code: " + getCDXErrorCode().getErrrorCode() + "\n" );
        out.append( "    StackTrace: " );
        // Runs Throwable's own printing rather than the overrides here, so it does not recurse.
        // Its header line uses the getMessage below. The nested exception is never passed to super
        // as the cause, so this trace omits it, and it is appended separately.
        super.printStackTrace( w );
        w.flush();
        out.append( sw.toString() );
        w.close();
            
        Throwable nextExp = getNestedException();
        if( nextExp != null ){
            out.append( "----- Nested Exception is: " + "\n" );
            // A nested CDXException recurses to print its own code header, so a chain of them
            // prints every level in turn.
            if( nextExp instanceof CDXException ){
                CDXException ex = (CDXException)nextExp;
                ex.printThrowble(out);
            }else{
                sw = new StringWriter();
                w = new PrintWriter(sw);
                nextExp.printStackTrace(w);
                w.flush();
                out.append(sw.toString());
                w.close();
            }
        }
    }
}
