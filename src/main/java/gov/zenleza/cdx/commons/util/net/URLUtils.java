/*
 * Static helpers for HTTP GET work: createGetURL builds a query-string URL from a map of string
 * pairs, performGet reads the whole body from a connection the caller has opened, and getURL
 * parses an address and checks that it answers by connecting once. Parse failures are reported as
 * HTTP_URL_ERROR and connection or read failures as HTTP_CONNECTION_FAILURE, wrapped in
 * CDXException or, in getURL, CDXExternalServerException. The methods share no state.
 */
package gov.zenleza.cdx.commons.util.net;

import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXExternalServerException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class URLUtils
{

	// Method will create a url that can be used for get

	public static URL createGetURL( String baseURL, Map requestParameters ) throws CDXException

	{

		StringBuffer buffer = new StringBuffer( baseURL );

		buffer.append( '?' );

		String key = null;

		String value = null;

		String encodedKey = null;

		String encodedValue = null;

		Iterator it = requestParameters.keySet().iterator();

		while ( it.hasNext() )
		{
			// Keys and values are cast to String, so other types raise ClassCastException, and
			// pairs come out in the map's iteration order.
			key = (String) it.next();

			value = (String) requestParameters.get( key );

			// The one-argument encode uses the platform default charset, and a space becomes '+'.
			encodedKey = URLEncoder.encode( key );
			encodedValue = URLEncoder.encode( value );

			buffer.append( encodedKey );
			buffer.append( '=' );
			buffer.append( encodedValue );

			// '&' goes only between pairs, so no separator trails the last one.
			if ( it.hasNext() )
			{
				buffer.append( '&' );
			}

		}


		URL url = null;
		try
		{
		url = new URL( buffer.toString() );
		}

		catch (MalformedURLException badURLException ) {

			throw new CDXException( CDXErrorCode.HTTP_URL_ERROR, badURLException );


		}

		return url;

	}

	public static String performGet( HttpURLConnection connection ) throws CDXException

	{

		String line = null;

		StringBuffer out = new StringBuffer();


		try {

		//Connect to the Service Provider

		connection.connect();


		BufferedReader in = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );

		while ( (line = in.readLine () ) != null )
		{
			// readLine drops line terminators, so a multi-line body comes back joined with no
			// separators.
			out.append( line );
		}

		in.close();

		}

		catch ( Exception ex )
	    {

	      throw new CDXException( CDXErrorCode.HTTP_CONNECTION_FAILURE, ex );

	    }

		finally
		{
			// Releases the connection and its stream on a failed read as well.
			connection.disconnect();
		}

		return out.toString();

	}

	public static URL getURL( String inURL ) throws CDXException
	{

		URL portURL = null;

		try
		{
			portURL = new URL( inURL );

		}

		catch ( MalformedURLException ex )
	    {
	      throw new CDXExternalServerException( CDXErrorCode.HTTP_URL_ERROR, ex );

	    }

	    try
	    {

	      // The connection is opened and closed only to show that the host answers; the caller
	      // gets the URL, not this connection.
	      HttpURLConnection con =
	        (HttpURLConnection) portURL.openConnection();

	      con.connect();

	      con.disconnect();

	      return portURL;
	    }


	    catch ( Exception ex )
	    {

	      throw new CDXExternalServerException( CDXErrorCode.HTTP_CONNECTION_FAILURE, ex );

	    }

	}


}
