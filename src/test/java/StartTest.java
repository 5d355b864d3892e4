/*
 * With settings.xml deleted from the working folder, starting the program must write one with the
 * defaults: 3 parallel downloads, merging on, and SpringerDownloads resolved to an absolute path.
 * The window must show that folder and log the failed load.
 */
import core.SpringerMainClass;
import gui.SpringerLinkFrame;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start, in a working folder without settings.xml. */
public class StartTest
{
	@Test
	public void startWritesDefaultSettingsAndShowsTheDownloadFolder() throws Exception
	{
		File settings = new File("settings.xml");
		settings.delete();

		SpringerMainClass.main(new String[0]);

		Properties properties = Books.settings();
		String folder = new File("SpringerDownloads").getAbsolutePath();
		assertEquals("3", properties.getProperty("numParallelDownloads"));
		assertEquals("true", properties.getProperty("merge"));
		assertEquals(folder, properties.getProperty("defaultDownloadpath"));

		SpringerLinkFrame frame = SpringerLinkFrame.getSingleton();
		assertTrue(frame.isVisible());
		assertEquals(folder, frame.tField_folder.getText());
		assertTrue(frame.tArea_log.getText().contains("Error loading settingsfile"));
	}
}
