package core;

import gui.GUIManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Models a download item, consist of a name, associated book title, the download link and path.
 * Contains the actual download algorithm.
 */

public class Download
{
	private String _documentTitle;
	private String _name;
	private String _link;
	private String _folderPath;
	
	private boolean _complete = false;
	private boolean _downloading = false;
	
	/**
	 * 
	 * @param documentTitle Book title
	 * @param name Name of the chapter, stored as name.pdf
	 * @param folderPath Path where to put this
	 * @param link Download link
	 */
	public Download(String documentTitle, String name, String folderPath, String link)
	{
		_documentTitle = documentTitle;
		_name = name;
		_folderPath = folderPath;
		_link = link;
	}
	
	/**
	 * Creates the folders, copies the link's response body to <folderPath>/<name>.pdf, then logs,
	 * removes the part from the GUI queue, marks it complete and notifies the DownloadManager. Any
	 * exception is thrown before those completion steps, so a failed part is never reported as
	 * complete.
	 */
	public synchronized void startDownload() throws Exception
	{
		this._downloading = true;
		URL url = new URL(_link);
		
		File documentFolder = new File(_folderPath);
		
		
	
		// mkdir creates only one level, so the parent is made before the document folder; deeper
		// missing ancestors are not created.
		File downloadFolder = documentFolder.getParentFile();
		
		
		if(!downloadFolder.exists()) 
			downloadFolder.mkdir();
		
		if(!documentFolder.exists())
			documentFolder.mkdir();
		
		File downloadFile = new File(documentFolder.getAbsolutePath()+File.separatorChar+_name+".pdf");
		
		// The trailing separator keeps a sibling with a longer name from passing the prefix test:
		// with folder "/d/Book", "/d/Book2/x.pdf" is rejected. A name such as "../x" also resolves
		// outside and is refused before any connection opens.
		String documentFolderPath = documentFolder.getCanonicalPath();
		if (!documentFolderPath.endsWith(File.separator))
			documentFolderPath = documentFolderPath + File.separator;
		if (!downloadFile.getCanonicalPath().startsWith(documentFolderPath))
			throw new IOException("Invalid file name: " + _name);
		
		// This flag is static, so it applies to every HttpURLConnection created afterwards in the
		// JVM.
		HttpURLConnection.setFollowRedirects(true);
		 HttpURLConnection con = (HttpURLConnection) url.openConnection();
		
		//This is where we "fake" that we're a browser
		con.setRequestProperty("User-agent", "Mozilla/4.0");
		    
		BufferedInputStream in = new BufferedInputStream(con.getInputStream());
		
		FileOutputStream fos = new FileOutputStream(downloadFile.getAbsoluteFile());
		BufferedOutputStream bout = new BufferedOutputStream(fos,1024);
		byte[] data = new byte[1024];
		int count;
		
		while ((count = in.read(data,0,1024)) != -1)
		{
			bout.write(data, 0, count);
		}
		
		bout.close();
		fos.close();
		in.close();
		
		// The streams are already closed here, so the file is complete on disk before a merge can
		// read it.
		GUIManager.getSingleton().writeToLog("Completed: " + _documentTitle+File.separatorChar+_name+".pdf");
		
		GUIManager.getSingleton().removePartFromQueue(_documentTitle, _name+".pdf");
		
		this._complete = true;
		
		//lets notify the DownloadManager so it can take care of merging etc.
		DownloadManager.getSingleton().markDownloadAsComplete(this);
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		this._name = name;
	}

	public String getDocumentTitle()
	{
		return _documentTitle;
	}

	public void setDocumentTitle(String documentTitle)
	{
		this._documentTitle = documentTitle;
	}

	public String getLink()
	{
		return _link;
	}

	public void setLink(String link)
	{
		this._link = link;
	}

	public String getFilePath()
	{
		return (_folderPath + File.separator + _name + ".pdf");
	}

	public void setFolderPath(String folderPath)
	{
		this._folderPath = folderPath;
	}

	public boolean is_complete()
	{
		return _complete;
	}

	public boolean is_downloading()
	{
		return _downloading;
	}
	

}
