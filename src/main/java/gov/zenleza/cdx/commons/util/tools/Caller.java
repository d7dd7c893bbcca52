package gov.zenleza.cdx.commons.util.tools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

public class Caller
{
   private static final String LINE_SEPARATOR = System.getProperty( "line.separator" );
   /**
    * One writer is shared by all instances, so every use must hold its lock.
    */
   private static StringWriter sw = new StringWriter();
   private static PrintWriter pw = new PrintWriter(sw);
   private static String ourFqn;

   static
   {
      Class c = new Caller().getClass();
      // Name of the frame that ends this class's own calls, e.g.
      // "gov.zenleza.cdx.commons.util.tools.Caller.getStackTrace".
      ourFqn = c.getName() + ".getStackTrace";
   }

   private String callingClassFQN;

   /**
    * Constructs a new Caller instance.  Specify fqcn as the fully
    * qualified class name of the object you want to get the method
    * calling stack for.
    */
   public Caller( String fqcn )
   {
      callingClassFQN = fqcn;
   }

   private Caller()
   {
   }

   /**
    * Return the class name of the object we are trying to determine 
    * the stack trace of.  Will return the simple name (i.e. without 
    * the package).
    */
   public String getClassName()
   {
      String[] trace = getStackTrace();
      int lastOccurenceOfcallingClassFQN = 0;
      // The loop keeps the last frame starting with callingClassFQN; if none matches, frame 0 is
      // used.
      for (int i = 0; i < trace.length; i++) {
        if (trace[i].startsWith(callingClassFQN)) {
          lastOccurenceOfcallingClassFQN = i;
        }
      }
      String name = trace[lastOccurenceOfcallingClassFQN];
      StringTokenizer tok = new StringTokenizer( name, "." );
      // The class is the second-to-last token: for
      // "gov.zenleza.cdx.commons.util.tools.CallerTest.testGetClassName" (8 tokens), 7 are read and
      // "CallerTest" is returned.
      int tokenCount = tok.countTokens() - 1;
      String token = null;

      for( int i = 0; i < tokenCount; i++ )
      {
         token = tok.nextToken();
      }
      return token;
   }

   /**
    * Return the name of the method we are trying to determine
    * whether the calling stack contains.  Will return
    * the simple name without the package.
    */
   public String getMethodName()
   {
      String[] trace = getStackTrace();
      int lastOccurenceOfcallingClassFQN = 0;
      for (int i = 0; i < trace.length; i++) {
        if (trace[i].startsWith(callingClassFQN)) {
          lastOccurenceOfcallingClassFQN = i;
        }
      }
      String name = trace[lastOccurenceOfcallingClassFQN];
      StringTokenizer tok = new StringTokenizer( name, "." );
      // All tokens are read, so the last one, the method name, is returned.
      int tokenCount = tok.countTokens();
      String token = null;

      for( int i = 0; i < tokenCount; i++ )
      {
         token = tok.nextToken();
      }
      return token;
   }


   /**
    * Returns the full methods stack trace.  Will not include the
    * stack trace methods of this class itself.
    */
   public String[] getStackTrace()
   {
      String s;

      // Since we're using a static writer it needs to be synchronized
      synchronized( sw )
      {
         Throwable t = new Throwable();
         t.printStackTrace( pw );
         s = sw.toString();
         // The buffer is cleared so the next call starts with an empty writer.
         sw.getBuffer().setLength( 0 );
      }

      StringTokenizer stk = new StringTokenizer( s, LINE_SEPARATOR );
      if( stk.countTokens() < 3 )  // JVM implementation may not print any stack trace!
         return new String[0];


      // Ignore the first line which indicates java.lang.Throwable
      stk.nextToken();

      // Next we keep eating tokens until we find our stack trace
      // This trims off this class's method calls from the final return array
      while( stk.hasMoreTokens() )
      {
         // If no frame matches ourFqn, every token is consumed and an empty array is returned.
         s = stk.nextToken();
         if( parseFqn( s ).equals( ourFqn ) )
            break;
      }

      int level = 0;
      // countTokens here gives exactly the number of frames still to be read.
      String[] stack = new String[stk.countTokens()];
      while( stk.hasMoreTokens() )
      {
         s = stk.nextToken();
         stack[level] = parseFqn( s );
         level++;
      }

      return stack;
   }

   private String parseFqn( String s )
   {
      // A frame line such as "\tat a.B.m(B.java:10)" yields "a.B.m"; the 3 skips "at ".
      int start = s.indexOf( "at" ) + 3;
      int end = s.indexOf( "(", start );
      return s.substring( start, end );
   }

   /**
    * This is a test/example of how to use this class!
    */
   public static void printTrace()
   {
      Caller c = new Caller();
      String[] stack = c.getStackTrace();
      for( int i = 0; i < stack.length; i++ )
      {
         System.out.println( stack[i] );
      }
   }
}
