/*
 * Collects Download items in a queue and groups them by document title into PDFDocument objects. A
 * background thread started by startDownload drains the queue, handing each item to a free
 * DownloadThread slot; the slot count comes from SettingsManager. Completions come back through
 * markDownloadAsComplete, which forwards each one to every document.
 */
package core;

import gui.GUIManager;

import java.util.Vector;

/**
 * The DownloadManager is responsible for managing the download queue, as well as starting the threads.
 */
public class DownloadManager
{
	private static DownloadManager _instance;

	private Vector<PDFDocument> _documents;
	
	private Vector<Download> _downloadQueue;
	private Vector<DownloadThread> _downloadThreads;
	
	private int numParallelDownloads;
	
	private DownloadManager()
	{
		_documents = new Vector<PDFDocument>();
		_downloadQueue = new Vector<Download>();
		_downloadThreads = new Vector<DownloadThread>();

		// Read once at construction, so a later change to this setting does not resize the pool.
		numParallelDownloads = SettingsManager.getSingleton()
				.getNumberOfParallelDownloads();
		
		for (int i=0;i<numParallelDownloads;i++)
		{
			_downloadThreads.add(new DownloadThread());
		}
	}

	public static DownloadManager getSingleton()
	{
		if(_instance == null)
		{
			_instance = new DownloadManager();
		}
		return _instance;
	}

	public void addToQueue(Download d)
	{
		GUIManager.getSingleton().writeToLog("Added link " + d.getDocumentTitle()+" - "+d.getName());
		
		this._downloadQueue.add(d);
		
		// Titles are compared with equals; the first document with the same title gets the part,
		// otherwise a new document is created for it.
		for(int i=0;i<_documents.size();i++)
		{
			if(_documents.get(i).getDocumentName().equals(d.getDocumentTitle()))
			{
				_documents.get(i).addPart(d);
				return;
			}
		}
		
		PDFDocument doc = new PDFDocument(d.getDocumentTitle());
		doc.addPart(d);
		_documents.add(doc);
	}
	
	public void markDownloadAsComplete(Download d)
	{	
		// Every document is asked, but only the one holding this part acts on it.
		for(PDFDocument doc : this._documents)
		{
			doc.markAsDownloaded(d);
		}
	}

	private DownloadThread getNextFreeDownloadThread()
	{
		DownloadThread dThread;
		for(int i=0;i<this._downloadThreads.size();i++)
		{
			dThread = _downloadThreads.get(i);
			
			// A free slot is replaced by a new DownloadThread because a Thread can be started only
			// once; the new one is appended, so lastElement returns it. Returns null when every
			// slot is busy.
			if(!dThread.isDownloading())
			{
				//We just discard the used download thread and create a new one
				this._downloadThreads.remove(i);
				this._downloadThreads.add(new DownloadThread());
				return this._downloadThreads.lastElement();
			}
		}
		return null;
	}
	
	public void startDownload()
	{
		new InnerDownloadThread().start();
	}
	
	private class InnerDownloadThread extends Thread
	{		
		public void run()
		{
			DownloadThread downloadThread;
			
			// Polls until the queue is empty, looping again whenever no slot is free; items start
			// in queue order, and the final log line means all were started, not finished.
			while(_downloadQueue.size()> 0)
			{
				downloadThread = getNextFreeDownloadThread();

				if (downloadThread != null)
				{
					downloadThread.start(_downloadQueue.remove(0));
				}
			}
			GUIManager.getSingleton().writeToLog("Queue finished!");		
		}
	}
	
}
