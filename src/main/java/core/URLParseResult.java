package core;

import java.util.Vector;

/**
 * Models a result that comes from parsing a URL for pdf links
 */
public class URLParseResult
{
	private String documentTitle;
	private Vector<String> pdfLinks;
	
	/**
	 * pdfLinks is null and the title "" when parsing failed. The title is null when no title was
	 * found.
	 */
	public URLParseResult(String documentTitle, Vector<String> pdfLinks)
	{
		this.documentTitle = documentTitle;
		this.pdfLinks = pdfLinks;
	}

	public String getDocumentTitle()
	{
		return documentTitle;
	}

	public Vector<String> getPdfLinks()
	{
		return pdfLinks;
	}
}
