import core.SpringerMainClass;
import gui.SpringerLinkFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import static org.junit.Assert.fail;

/**
 * Test helper: the program started on a fresh download folder, books served to it by the
 * SpringerLink stand-in, and chapter PDFs told apart by the width of their page.
 */
class Books
{
	/**
	 * Shared by all tests of one class; start runs once per class, so each test class gets a fresh
	 * shelf and download folder but reuses the frame.
	 */
	static File shelf;
	static String content;
	static SpringerLinkFrame frame;
	static File downloads;

	static void start() throws IOException
	{
		shelf = Files.createTempDirectory("books").toFile();
		content = "http://localhost:" + SpringerLinkStub.start(0, shelf).getAddress().getPort() + "/content/";
		SpringerMainClass.main(new String[0]);
		frame = SpringerLinkFrame.getSingleton();
		downloads = Files.createTempDirectory("downloads").toFile();
		frame.tField_folder.setText(downloads.getPath());
		// Fires the field's action as Enter would, which is what makes the program take the typed
		// folder.
		frame.tField_folder.postActionEvent();
	}

	/** Puts a book of chapters "chapter 1.pdf", ... (page widths 101, ...) on the shelf and presses "Add to queue". */
	static File add(String id, String title, int chapters) throws Exception
	{
		File book = new File(shelf, id);
		book.mkdir();
		Files.write(new File(book, "title.txt").toPath(), Collections.singletonList(title));
		for (int i = 1; i <= chapters; i++)
			chapter(new File(book, "chapter " + i + ".pdf"), 100 + i);
		frame.tField_url.setText(content + id + "/");
		press(frame.btn_add);
		return book;
	}

	static void chapter(File file, int width) throws IOException, COSVisitorException
	{
		PDDocument document = new PDDocument();
		document.addPage(new PDPage(new PDRectangle(width, 200)));
		document.save(file.getPath());
		document.close();
	}

	static List<Float> pageWidths(File pdf) throws IOException
	{
		PDDocument document = PDDocument.load(pdf);
		List<Float> widths = new Vector<Float>();
		for (Object page : document.getDocumentCatalog().getAllPages())
			widths.add(((PDPage) page).getMediaBox().getWidth());
		document.close();
		return widths;
	}

	/** Presses "Start Downloading queue" and waits for the queue's thread, then for the download threads it started. */
	static void downloadQueue() throws Exception
	{
		press(frame.btn_start);
		// A snapshot of threads misses download threads started after it, so the first pass waits
		// for the queue's thread and the second for the downloads it started. Each join gives up
		// after 30 s without failing.
		for (int pass = 0; pass < 2; pass++)
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getClass().getName().startsWith("core.Download"))
					thread.join(30000);
	}

	static void press(JButton button) throws Exception
	{
		// Returns only after the click's listeners have run on the event thread.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 200 times 100 ms, about 20 s, then checks once more before failing.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		if (!condition.getAsBoolean())
			fail("timed out");
	}

	static Properties settings() throws IOException
	{
		Properties properties = new Properties();
		// A missing settings.xml in the working folder throws FileNotFoundException here.
		try (FileInputStream in = new FileInputStream("settings.xml"))
		{
			properties.loadFromXML(in);
		}
		return properties;
	}

	static String log()
	{
		return frame.tArea_log.getText();
	}
}
