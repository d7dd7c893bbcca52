/*
 * Runs Caller from inside test methods with this class as the target, so the last matching frame
 * is the test method itself. getClassName must then give "CallerTest", and getMethodName the
 * test's own name.
 */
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
    // Caller is given the fully qualified name of this class.
    Caller caller = new Caller( CallerTest.class.getName() );

    String className = caller.getClassName();
    assertEquals( "Classname is not correct", "CallerTest", className );
  }

  public void testGetMethodName()
  {
    Caller caller = new Caller( CallerTest.class.getName() );

    String methodName = caller.getMethodName();
    assertEquals( "Method Name is not correct", "testGetMethodName", methodName );

  }
}
