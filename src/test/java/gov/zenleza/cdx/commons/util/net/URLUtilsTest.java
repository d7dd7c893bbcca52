/*
 * Checks that createGetURL accepts values with spaces and reserved characters; the test fails only
 * on a CDXException, and the built URL is printed rather than compared.
 */
package gov.zenleza.cdx.commons.util.net;

import gov.zenleza.cdx.commons.exception.CDXException;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class URLUtilsTest extends TestCase
{

	public URLUtilsTest( String s )
	{

		super( s );

	}

	public void testCreateGetURL()
	{

		Map map = new HashMap();

		// A raw '&' or '#' here must be encoded, or it would split the pair or start a fragment.
		map.put( "key1", "asdfasdf*@#&@$" );

		map.put( "key2", "1-123" );

		map.put( "key3", "123123 123123 123" );

	    map.put( "key4", "asdfasdf*@#&@$" );

	    map.put( "key5", "asdfasdf*@#&@$" );



		try {

	      URL url1 = URLUtils.createGetURL( "http://test.node.example/testurl", map );

	      System.out.println( url1.toString() );

		}

		catch( CDXException ex )
		{

			fail( "URL is not propertly formed " + ex.getCDXErrorCode() );

		}

	}

}
