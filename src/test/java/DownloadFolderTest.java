/*
 * Checks that the download folder ends up in the folder field as an absolute path and is saved as
 * defaultDownloadpath in settings.xml. The folder can be typed into the field and confirmed, or
 * picked in the file chooser that the browse button opens. In the chooser case the test thread
 * finds the open chooser among the windows, selects a temporary folder and approves it.
 */
import core.SpringerMainClass;
import gui.SpringerLinkFrame;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The download folder, typed into "Download to:" or chosen with "...". */
public class DownloadFolderTest
{
	@Test
	public void typedOrChosenFolderIsStoredAbsolute() throws Exception
	{
		SpringerMainClass.main(new String[0]);
		SpringerLinkFrame frame = SpringerLinkFrame.getSingleton();

		frame.tField_folder.setText("typed folder");
		// postActionEvent runs the field's action listeners as Enter would, and the relative
		// "typed folder" is expected back resolved against the working directory.
		frame.tField_folder.postActionEvent();
		String typed = new File("typed folder").getAbsolutePath();
		assertEquals(typed, frame.tField_folder.getText());
		assertEquals(typed, Books.settings().getProperty("defaultDownloadpath"));

		File chosen = Files.createTempDirectory("chosen").toFile();
		// invokeLater rather than invokeAndWait, since the click opens the chooser dialog and the
		// test thread must stay free to find and approve it.
		SwingUtilities.invokeLater(frame.btn_fileBrowse::doClick);
		// A one-element array lets the lambda below hand the found chooser back to the test.
		JFileChooser[] chooser = new JFileChooser[1];
		// waitFor polls every 100 ms and gives up after 200 tries, so about 20 seconds.
		Books.waitFor(() -> (chooser[0] = openChooser()) != null);
		SwingUtilities.invokeAndWait(() ->
		{
			chooser[0].setSelectedFile(chosen);
			chooser[0].approveSelection();
		});
		// The field changes only after the dialog closes on the event thread, so it is polled, not
		// read at once.
		Books.waitFor(() -> frame.tField_folder.getText().equals(chosen.getAbsolutePath()));
		assertEquals(chosen.getAbsolutePath(), Books.settings().getProperty("defaultDownloadpath"));
	}

	/**
	 * Returns the first showing dialog whose content pane holds a JFileChooser as its first
	 * component, or null while none is open.
	 */
	private static JFileChooser openChooser()
	{
		for (Window window : Window.getWindows())
			if (window.isShowing() && window instanceof JDialog
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser)
				return (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
		return null;
	}
}
