package gov.zenleza.cdx.commons.util.tools;

import junit.framework.TestCase;

public class CallerTest extends TestCase
{

  public CallerTest( String testName )
  {
    super( testName );
  }

  public void testGetClassName()
  {
    // The class is looked up by name once and cached; Caller is given its fully qualified name.
    Caller caller = new Caller( ( callerTestClass == null ? ( callerTestClass = classForName( "gov.zenleza.cdx.commons.util.tools.CallerTest" ) )
        : callerTestClass ).getName() );

    String className = caller.getClassName();
    // The matching frame is this test method, so its class token is "CallerTest".
    assertEquals( "Classname is not correct", "CallerTest", className );
  }

  public void testGetMethodName()
  {
    Caller caller = new Caller( ( callerTestClass == null ? ( callerTestClass = classForName( "gov.zenleza.cdx.commons.util.tools.CallerTest" ) )
        : callerTestClass ).getName() );

    String methodName = caller.getMethodName();
    assertEquals( "Method Name is not correct", "testGetMethodName", methodName );

  }

  static Class classForName( String className )
  {
     try
     {
        return Class.forName( className );
     }
     catch( ClassNotFoundException e )
     {
        // An Error is thrown so callers need not declare a checked exception.
        throw new NoClassDefFoundError( e.getMessage() );
     }
  }

  /** Cache of Class for CallerTest.  */
  static Class callerTestClass ;
}
