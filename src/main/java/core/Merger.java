package core;

import gui.GUIManager;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.util.PDFMergerUtility;

/**
 * Merges PDF documents, using the PDFBox library.<br/>
 * Is available for merging downloaded chapters into one PDF document
 */
public class Merger
{
	private Vector<String> sourceFiles = new Vector<String>();

	public void addFile(String file)
	{
		this.sourceFiles.add(file);
	}
	
	/**
	 * 
	 * @param name Name of the merged file; the added files are merged in the order they were added.
	 */
	public void mergePDF(String name)
	{
		mergePDF(name, this.sourceFiles);
	}
	
	/**
	 * 
	 * @param name Name of the book
	 * @param sourceFiles Paths to files to be merged in the right order.
	 */
	public void mergePDF(String name, Vector<String> sourceFiles)
	{
		PDFMergerUtility mergerUtility = new PDFMergerUtility();
		File parentDirectory = new File(sourceFiles.get(0)).getParentFile();

		for(String filePath : sourceFiles)
		{
			mergerUtility.addSource(new File(filePath).getAbsolutePath());
		}
		
		try
		{
			//the merged file is placed next to the source files
			String destinationPath = parentDirectory.getAbsolutePath() + File.separator
					+ name;
			if (!isInsideDirectory(parentDirectory, new File(destinationPath)))
			{
				throw new IOException("Invalid file name: " + name);
			}
			mergerUtility.setDestinationFileName(destinationPath);

			mergerUtility.mergeDocuments();
			GUIManager.getSingleton().writeToLog(name + " merged");
		} catch (COSVisitorException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The separator is appended so that "/a/b" does not accept "/a/b2/x.pdf". Canonical paths
	 * resolve ".." and links before the comparison.
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException
	{
		String base = directory.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
