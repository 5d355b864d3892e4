/*
 * Starts the program once against the local book server and walks the failure paths of a book. Two
 * kinds of bad book must each leave a log line and leave the queue root's child count unchanged: a
 * page that answers 404, and a title containing "../". A chapter missing on the server must be
 * logged as a failed download, keep the good chapter and produce no merged file. With merging
 * switched off, the chapters are saved but no merged file is written.
 */
import gui.SpringerTreeNode;

import java.io.File;

import core.SettingsManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The error paths of adding, downloading and merging a book. */
public class QueueErrorTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Books.start();
	}

	@Test
	public void unreadablePageOrEscapingTitleQueuesNothing() throws Exception
	{
		SpringerTreeNode root = (SpringerTreeNode) Books.frame.treeQueue.getModel().getRoot();
		// Counted first, because the other test in this class may already have queued books.
		int queued = root.getChildCount();
		// No "missing" folder exists on the shelf, so the server answers 404 for this page.
		Books.frame.tField_url.setText(Books.content + "missing/");
		Books.press(Books.frame.btn_add);
		assertTrue(Books.log().contains("Error: failed parsing " + Books.content + "missing/"));

		Books.add("escaping", "../x", 1);
		assertTrue(Books.log().contains("Invalid document title: ../x"));

		assertEquals(queued, root.getChildCount());
	}

	@Test
	public void failedChapterOrMergingOffLeavesTheBookUnmerged() throws Exception
	{
		File broken = Books.add("978-3-540-00003-3", "Broken Book", 2);
		// Deleted after queueing, so the server answers 404 only when that chapter is fetched.
		// Part 1 fails (logged as "Broken Book|1"), while part 0 still downloads.
		new File(broken, "chapter 2.pdf").delete();
		Books.downloadQueue();
		assertTrue(Books.log().contains("Error: failed downloading Broken Book|1"));
		assertTrue(new File(Books.downloads, "Broken Book/0.pdf").exists());
		assertFalse(new File(Books.downloads, "Broken Book/Broken Book.pdf").exists());

		// The setting lives on the shared SettingsManager singleton, so it stays off for whatever
		// runs after it in this program.
		SettingsManager.getSingleton().setMergingEnabled(false);
		Books.add("978-3-540-00004-4", "Unmerged Book", 2);
		Books.downloadQueue();
		// Part files are numbered from 0, so 1.pdf is the second chapter.
		assertTrue(new File(Books.downloads, "Unmerged Book/1.pdf").exists());
		assertFalse(new File(Books.downloads, "Unmerged Book/Unmerged Book.pdf").exists());
	}
}
