package core;

import gui.GUIManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The URLParser handles the work of parsing the collection written link (from for example SpringerLink's "shopping cart" 
 * to a queue of files ready to download.
 */

public class URLParser
{
	private static URLParser _instance;

	private URLParser()
	{
		
	}
	
	public static URLParser getSingleton()
	{
		if(_instance == null)
		{
			_instance = new URLParser();
		}
		return _instance;
	}
	
	/**
	 * 
	 * @param urlString The link from where we want our links.
	 * @return The document title and the pdf links found on the page.
	 */
	public URLParseResult parseURL(String urlString)
	{
		try
		{
			String content;
			URL url = new URL(urlString);
			
			HttpURLConnection.setFollowRedirects(true);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			//This is where we "fake" that we're a browser
			con.setRequestProperty("User-agent", "Mozilla/4.0");
			
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			content = "";
			String inputLine;
			
			// readLine strips line terminators, so every line is rejoined with '\n'.
			while ((inputLine = br.readLine()) != null) 
			        content += inputLine + '\n';

			return new URLParseResult(getDocumentName(content), getPDF_Links(content, urlString));
		} catch (Exception e)
		{
			e.printStackTrace();
			return new URLParseResult("", null);
		}
	}
	
	private Vector<String> getPDF_Links(String content, String url)
	{
		Vector<String> pdfLinks = new Vector<String>();

		// the pattern to be searched:
		Pattern pattern = Pattern.compile("\\.pdf");
		
		Matcher matcher = pattern.matcher(content);

		while (matcher.find())
		{
			// Looks back 100 characters from each ".pdf" for the href. A match within the first
			// 100 characters makes substring throw, which ends in the empty result above.
			String result = content.substring(matcher.start() - 100, matcher
					.end());
			
			int linkBegin = result.indexOf("href=\"") + 6;
			
			result = result.substring(linkBegin, result.length());
			
			// Links containing "public.metapress" are skipped.
			if (result.contains("public.metapress"))
			{
				continue;
			}
			// Resolved against the page URL up to and including "content/" (7 letters plus the
			// slash, hence +8). For example, ".../content/abc/" with "../x.pdf" gives
			// ".../content/x.pdf".
			if(result.startsWith("../"))
			{
				result = result.substring(3, result.length());
				result = url.substring(0, url.lastIndexOf("content") + 8)
						+ result;
			}
			else if (result.contains("content"))
			{
				// Site-rooted paths get the fixed host; a missing leading slash is supplied.
				if(result.startsWith("/"))
				{
					result = "http://www.springerlink.com" + result;
				}
				else result = "http://www.springerlink.com/" + result;
			}
			else
				result = url + result;

			pdfLinks.add(result);
		}

		return pdfLinks;
	}

	private String getDocumentName(String content)
	{
		
		String result = null;
		// the pattern to be searched:
		Pattern pattern = Pattern.compile("ControlCoverImage\"><img alt=\"[\\d\\w\\W]+coverImageFooter");
		
		Matcher matcher = pattern.matcher(content);

		if(matcher.find())
		{
			result = content.substring(matcher.start(), matcher.end());
			
			// The 29 dropped characters are the literal prefix ControlCoverImage"><img alt=", so
			// the title starts right after the opening quote.
			result = result.substring(29, result.length() - 97);

			GUIManager.getSingleton().writeToLog("Parsing book: "+ result);
			return result;			
		}

		return null;
	}
}
