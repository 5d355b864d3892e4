package core;

import gui.GUIManager;
import gui.SpringerLinkFrame;

/**
 * Just to ensure that the singletons are created on start up!
 *
 */
public class SpringerMainClass
{
	/**
	 * Each getSingleton creates its instance on first call; settings are loaded first.
	 */
	public static void main(String[] args)
	{		
		SettingsManager.getSingleton();
		SpringerLinkFrame.getSingleton();
		GUIManager.getSingleton();
		DownloadManager.getSingleton();
		
	}

}
