import core.Download;
import core.PDFDocument;
import core.URLParser;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The rules that adding and merging a book rest on: which links a page gives, and the order of merged parts. */
public class RulesTest
{
	@Test
	public void pageLinksAreResolvedAndMetapressSkipped() throws Exception
	{
		Method links = URLParser.class.getDeclaredMethod("getPDF_Links", String.class, String.class);
		links.setAccessible(true);
		// getPDF_Links reads back 100 characters from each .pdf to the link's href
		String gap = " ".repeat(100);
		// Each 100-space gap keeps one link's look-back window from reaching the anchor before it.
		String page = gap + "<a href=\"/content/a1/fulltext.pdf\">" + gap + "<a href=\"content/b2/fulltext.pdf\">"
				+ gap + "<a href=\"http://public.metapress.com/c3.pdf\">" + gap + "<a href=\"chapter.pdf\">";

		assertEquals(Arrays.asList("http://www.springerlink.com/content/a1/fulltext.pdf",
				"http://www.springerlink.com/content/b2/fulltext.pdf", "http://localhost/book/chapter.pdf"),
				links.invoke(URLParser.getSingleton(), page, "http://localhost/book/"));
	}

	@Test
	public void partsAreMergedByNumberWhateverOrderTheyFinishIn() throws Exception
	{
		File folder = Files.createTempDirectory("sorted").toFile();
		PDFDocument document = new PDFDocument("Sorted Book");
		Download[] parts = new Download[3];
		// Names 1, 2 and 10 sort as 1, 10, 2 as text but 1, 2, 10 as numbers. Widths 101, 102 and
		// 110 show which order the merge used.
		String[] names = { "1", "2", "10" };
		for (int i = 0; i < 3; i++)
		{
			parts[i] = new Download("Sorted Book", names[i], folder.getPath(), null);
			// Each part's file is written straight to the path the Download reports, so no network
			// is involved.
			Books.chapter(new File(parts[i].getFilePath()), 100 + Integer.parseInt(names[i]));
			document.addPart(parts[i]);
		}

		// Marked in the order 10, 1, 2. Only after the last call is the merged file expected to
		// exist, holding pages 101, 102, 110.
		document.markAsDownloaded(parts[2]);
		document.markAsDownloaded(parts[0]);
		document.markAsDownloaded(parts[1]);

		assertEquals(Arrays.asList(101f, 102f, 110f), Books.pageWidths(new File(folder, "Sorted Book.pdf")));
	}
}
