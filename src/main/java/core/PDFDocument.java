/*
 * Tracks the parts of one document by moving each Download from a pending list to a downloaded
 * list as it completes. When the pending list empties and merging is enabled, the parts are sorted
 * by numeric name and passed to a Merger that writes the document name plus .pdf beside them.
 */
package core;

import java.util.Vector;

public class PDFDocument
{
	private String _documentName;
	private Vector<Download> _partsPending;
	private Vector<Download> _partsDownloaded;
	
	public PDFDocument(String name)
	{
		_partsPending = new Vector<Download>();
		_partsDownloaded = new Vector<Download>();
		this._documentName = name;
	}
	
	
	public void markAsDownloaded(Download d)
	{
		// Download does not override equals, so this finds the same object; -1 means the part
		// belongs to another document.
		int i = this._partsPending.lastIndexOf(d);
		
		if (i == -1) return;
		
		Download downloadedPart = this._partsPending.get(i);
		
		this._partsDownloaded.add(downloadedPart);
		this._partsPending.remove(i);
		
		// A part whose download threw never reaches this method, so it stays pending and its
		// document is not merged.
		if (_partsPending.size() == 0)
		{
			if(SettingsManager.getSingleton().isMergingEnabled())
			{
				this.sortDownloadedParts();
				
				Merger merger = new Merger();
				
				for (Download d2 : _partsDownloaded)
				{
					merger.addFile(d2.getFilePath());
				}
				
				merger.mergePDF(_documentName+".pdf");
				
			}
		}
	}

	public void addPart(Download d)
	{
		this._partsPending.add(d);
	}

	public int getPendingDownloadsCount()
	{
		return this._partsPending.size();
	}
	
	public Vector<Download> getDownloadedParts()
	{
		return this._partsDownloaded;
	}

	public String getDocumentName()
	{
		return this._documentName;
	}
	
	/**
	 * Sorts the downloaded parts ascending by their numeric name.
	 */
	private void sortDownloadedParts()
	{
		Vector<Download> sortedVector = new Vector<Download>();
		
		int finalSize = this._partsDownloaded.size();
		
		while (sortedVector.size()<finalSize)
		{
			// Selection sort: each pass picks the smallest remaining number, the last one on ties;
			// names must parse as integers. Names 3, 1, 2 are taken as 1, then 2, then 3.
			int indexOfSmallest = 0;
			int smallestNumber = Integer.parseInt(this._partsDownloaded.get(0).getName());
			
			for (int j=0;j<this._partsDownloaded.size();j++)
			{			
				int n = Integer.parseInt(this._partsDownloaded.get(j).getName());
						
				if(n <= smallestNumber)
				{
					smallestNumber = n;
					indexOfSmallest = j;
				}
			}
			
			sortedVector.add(this._partsDownloaded.get(indexOfSmallest));
			System.out.print(this._partsDownloaded.get(indexOfSmallest).getName()+",");
			this._partsDownloaded.remove(indexOfSmallest);
		}
		
		this._partsDownloaded = sortedVector;	
	}
}
