/*
 * Drives the window against the local book server. A book added by its URL must appear in the
 * queue tree as a node named after its title, with one child per chapter named 0.pdf, 1.pdf and so
 * on, linked back to the root. After "Start Downloading queue" each chapter file must hold its own
 * page, and the merged PDF must hold the pages in chapter order. The pages are told apart by
 * widths 101, 102 and 103.
 */
import gui.SpringerTreeNode;

import java.io.File;
import java.util.Arrays;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A book added from its page, downloaded and merged, through the window's buttons. */
public class QueueTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Books.start();
	}

	@Test
	public void addedBookShowsItsChaptersInTheQueue() throws Exception
	{
		Books.add("978-3-540-00001-1", "Queued Book", 3);

		SpringerTreeNode root = (SpringerTreeNode) Books.frame.treeQueue.getModel().getRoot();
		// lastElement, because both tests share one frame and queue and their order is not fixed.
		SpringerTreeNode book = root.getChildren().lastElement();
		assertEquals("Queued Book", book.getName());
		// Queue names are the zero-based part numbers, not the server's "chapter 1.pdf" file
		// names.
		assertEquals("[0.pdf, 1.pdf, 2.pdf]", book.getChildren().toString());
		SpringerTreeNode chapter = book.getChildren().firstElement();
		DefaultTreeModel model = (DefaultTreeModel) Books.frame.treeQueue.getModel();
		// getPathToRoot follows parent links, so this checks that the chapter and book nodes were
		// attached to their parents.
		assertArrayEquals(new TreeNode[] { root, book, chapter }, model.getPathToRoot(chapter));
		assertTrue(Books.log().contains("Parsing book: Queued Book"));
	}

	@Test
	public void downloadedBookIsMergedInChapterOrder() throws Exception
	{
		Books.add("978-3-540-00002-2", "Merged Book", 3);

		Books.downloadQueue();

		File book = new File(Books.downloads, "Merged Book");
		for (int i = 0; i < 3; i++)
			assertEquals(Arrays.asList(101f + i), Books.pageWidths(new File(book, i + ".pdf")));
		assertEquals(Arrays.asList(101f, 102f, 103f), Books.pageWidths(new File(book, "Merged Book.pdf")));
		assertTrue(Books.log().contains("Merged Book.pdf merged"));
		// Only one row is left visible once the download ends, so no queued book's node is still
		// shown.
		assertEquals(1, Books.frame.treeQueue.getRowCount());
	}
}
