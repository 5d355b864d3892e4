/*
 * Runs one Download on its own thread: start(Download) stores the item, sets the running flag and
 * starts the thread, and run clears the flag when startDownload returns or throws, which
 * DownloadManager reads to find a free slot.
 */
package core;

import gui.GUIManager;

/**
 * Runs a single download in its own thread.
 */
public class DownloadThread extends Thread
{
	private boolean _isRunning = false;
	private Download _currentDownload;

	public synchronized void start(Download download)
	{
		this._currentDownload = download;
		_isRunning = true;
		this.start();
	}

	public void run()
	{
		while (_isRunning)
		{
			try
			{
				this._currentDownload.startDownload();
				_isRunning = false;
			} catch (Exception e)
			{
				GUIManager.getSingleton().writeToLog("Error: failed downloading " + this._currentDownload.getDocumentTitle() + "|" + this._currentDownload.getName());
				//Discards the broken download
				e.printStackTrace();
				_isRunning = false;
			}
		}
	}

	public boolean isDownloading()
	{
		return _isRunning;
	}

	public void setCurrentDownload(Download download)
	{
		this._isRunning = true;
		this._currentDownload = download;
	}
	
	public Download getCurrentDownload()
	{
		return this._currentDownload;
	}
	
	
}
