/*
 * Keeps program settings in a Properties object backed by settings.xml in the working directory,
 * loaded when the singleton is first requested. If loading fails, defaults are set and saved, then
 * loaded again.
 */
package core;

import gui.GUIManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The settings manager writes and read settings from .xml files
 */
public class SettingsManager
{
	private static SettingsManager _instance;

	private Properties _properties;

	private File _propertiesFile;

	private SettingsManager()
	{
		_properties = new Properties();
		_propertiesFile = new File("settings.xml");
		init();
	}

	public static SettingsManager getSingleton()
	{
		if (_instance == null)
		{
			_instance = new SettingsManager();
		}
		return _instance;
	}

	private void init()
	{
		try
		{
			_properties.loadFromXML(new FileInputStream(_propertiesFile
					.getAbsoluteFile()));
		} catch (Exception e)
		{
			// Any failure, such as a missing file or bad XML, falls back to the defaults.
			writeDefaultSettings();
			GUIManager.getSingleton().writeToLog(
					"Error loading settingsfile");
		}
	}

	/**
	 * Based on our set of properties we store it into a file in java XML format
	 */
	private boolean storeToFile()
	{
		try
		{
			_properties.storeToXML(new FileOutputStream(_propertiesFile
					.getAbsoluteFile()), "SpringerLinkDownloader settings");
			return true;
		} catch (IOException e)
		{
			GUIManager.getSingleton().writeToLog("Error writing settingsfile");
			return false;
		}
	}
	
	private void writeDefaultSettings()
	{
		_properties.setProperty("numParallelDownloads", "3");
		_properties.setProperty("defaultDownloadpath", "SpringerDownloads");
		_properties.setProperty("merge", "true");
		// The reload runs only after a successful write; otherwise the defaults stay in memory
		// only.
		if (storeToFile())
			init();
	}
	
	public boolean isMergingEnabled()
	{
		String mergingString = _properties.getProperty("merge");

		// True only for the text true in any letter case; a missing key gives false.
		return Boolean.parseBoolean(mergingString);
		
	}
	public void setMergingEnabled(boolean enabled)
	{
		// Changes memory only; the file is written on the next storeToFile, for example via
		// setDefaultDownloadPath.
		if (enabled)
		{
			_properties.setProperty("merge", "true");
		}
		else _properties.setProperty("merge", "false");
	}

	public int getNumberOfParallelDownloads()
	{
		String numDownloadsString = _properties
				.getProperty("numParallelDownloads");

		// Throws NumberFormatException if the value is missing or not numeric; the default is 3.
		return Integer.parseInt(numDownloadsString);
	}

	public void setDefaultDownloadPath(String path)
	{
		_properties.setProperty("defaultDownloadpath", path);
		storeToFile();
	}

	public String getDefaultDownloadPath()
	{
		return _properties.getProperty("defaultDownloadpath");

	}
}
