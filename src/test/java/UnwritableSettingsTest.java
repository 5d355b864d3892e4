/*
 * A directory named settings.xml makes loading and saving settings both fail. Starting must still
 * show the window with the default folder, keep 3 parallel downloads and merging on in
 * SettingsManager, and log both errors.
 */
import core.SettingsManager;
import core.SpringerMainClass;
import gui.SpringerLinkFrame;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start where settings.xml can be neither read nor written (a folder stands in its place). */
public class UnwritableSettingsTest
{
	private final File settings = new File("settings.xml");

	@After
	public void removeFolder()
	{
		// Removed so later tests in the same working folder see no directory in place of
		// settings.xml. File.delete only removes an empty directory.
		settings.delete();
	}

	/**
	 * The timeout fails the test instead of letting a start that never returns block the run.
	 */
	@Test(timeout = 30000)
	public void startKeepsTheDefaultsWhenSettingsCannotBeWritten() throws Exception
	{
		settings.delete();
		settings.mkdir();

		SpringerMainClass.main(new String[0]);

		SpringerLinkFrame frame = SpringerLinkFrame.getSingleton();
		assertTrue(frame.isVisible());
		assertEquals(new File("SpringerDownloads").getAbsolutePath(), frame.tField_folder.getText());
		assertEquals(3, SettingsManager.getSingleton().getNumberOfParallelDownloads());
		assertTrue(SettingsManager.getSingleton().isMergingEnabled());
		String log = frame.tArea_log.getText();
		assertTrue(log.contains("Error writing settingsfile") && log.contains("Error loading settingsfile"));
	}
}
