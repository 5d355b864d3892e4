/*
 * Main window where the user enters a SpringerLink URL and a download folder, adds documents to
 * the queue and starts downloading. Adding a document runs the URL through URLParser, checks that
 * the target folder stays inside the chosen folder, then creates one Download per PDF link for
 * DownloadManager. The same step adds a matching node to the queue tree through GUIManager. The
 * folder field is kept as an absolute path and written back to SettingsManager whenever it
 * changes. Components are public so GUIManager can update the log and tree directly.
 */
package gui;

import core.Download;
import core.DownloadManager;
import core.SettingsManager;
import core.URLParseResult;
import core.URLParser;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * 
 * A graphical user interface for the
 * SpringerLink downloader
 *
 */

@SuppressWarnings("serial")
public class SpringerLinkFrame extends JFrame {

	/**
	 * Set inside the constructor as well as by getSingleton, so there is only one window.
	 */
	private static SpringerLinkFrame _instance;
	public JButton btn_add;
	public JButton btn_fileBrowse;
	public JButton btn_start;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	public JScrollPane jScrollPane1;
	public JScrollPane jScrollPane2;
	/**
	 * Written by GUIManager.writeToLog, one line per message.
	 */
	public JTextArea tArea_log;
	public JTextField tField_folder;
	public JTextField tField_url;
	/**
	 * Its model is replaced in the constructor with a SpringerDefaultTreeModel whose root is
	 * "Download queue"; GUIManager casts the model to that type.
	 */
	public JTree treeQueue;

	private SpringerLinkFrame() {
		super();
		try {
			// The look and feel is set before any component is built so the components use it; on
			// failure the stack trace is printed and the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initComponents();
		// Assigned before the rest of setup, so any getSingleton call made while the fields are
		// filled returns this frame instead of building another.
		_instance = this;
		
		// Fill initial values to components
		tField_folder.setText(SettingsManager.getSingleton().getDefaultDownloadPath());
		// Runs the folder handler once so the saved default path is shown as an absolute path and
		// stored back in that form.
		tField_folderActionPerformed(null);
		treeQueue.setModel(new SpringerDefaultTreeModel(new SpringerTreeNode("Download queue")));
		treeQueue.updateUI();
		
		setVisible(true);
	}

	public static SpringerLinkFrame getSingleton() {
		if (_instance == null)
			_instance = new SpringerLinkFrame();
		return _instance;
	}

	private void initComponents() {

		jLabel1 = new JLabel();
		tField_url = new JTextField();
		jLabel2 = new JLabel();
		jScrollPane1 = new JScrollPane();
		tArea_log = new JTextArea();
		jLabel3 = new JLabel();
		tField_folder = new JTextField();
		jLabel4 = new JLabel();
		btn_fileBrowse = new JButton();
		btn_start = new JButton();
		btn_add = new JButton();
		jScrollPane2 = new JScrollPane();
		treeQueue = new JTree();

		// Closing the window ends the whole program.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		jLabel1.setText("URL:");

		// Starts with the scheme prefix so the user only types the rest of the address.
		tField_url.setText("http://");
		// Pressing Enter in the URL field moves focus to the folder field.
		tField_url.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tField_urlActionPerformed(evt);
			}
		});

		jLabel2.setFont(new Font("DejaVu Sans", Font.BOLD, 36));
		jLabel2.setText("SpringerLink Downloader");

		tArea_log.setColumns(20);
		tArea_log.setRows(5);
		jScrollPane1.setViewportView(tArea_log);

		jLabel3.setText("Log:");

		// Pressing Enter in the folder field normalises and saves the path.
		tField_folder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tField_folderActionPerformed(evt);
			}
		});

		jLabel4.setText("Download to:");

		btn_fileBrowse.setText("...");
		btn_fileBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btn_fileBrowseActionPerformed(evt);
			}
		});
		// Leaving the folder field saves it the same way, so typed paths are kept without pressing
		// Enter.
		tField_folder.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				tField_folderFocusLost(evt);
			}
		});

		btn_start.setText("Start Downloading queue");
		btn_start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btn_startActionPerformed(evt);
			}
		});

		btn_add.setText("Add to queue");
		btn_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btn_addActionPerformed(evt);
			}
		});

		jScrollPane2.setViewportView(treeQueue);

		// GroupLayout places every component in one column.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally the two buttons share a left column with a stretchable gap after them, and
		// the other components stretch from their listed preferred width with a fixed 51-pixel gap
		// on the right; the folder field is fixed at 473 wide and the browse button fills the rest
		// of its row.
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																				.addComponent(
																						btn_start)
																				.addComponent(
																						btn_add))
																.addContainerGap(
																		395,
																		Short.MAX_VALUE))
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.TRAILING)
																				.addComponent(
																						jScrollPane2,
																						GroupLayout.Alignment.LEADING,
																						GroupLayout.DEFAULT_SIZE,
																						517,
																						Short.MAX_VALUE)
																				.addGroup(
																						GroupLayout.Alignment.LEADING,
																						layout.createSequentialGroup()
																								.addComponent(
																										tField_folder,
																										GroupLayout.PREFERRED_SIZE,
																										473,
																										GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(
																										LayoutStyle.ComponentPlacement.RELATED)
																								.addComponent(
																										btn_fileBrowse,
																										0,
																										0,
																										Short.MAX_VALUE))
																				.addComponent(
																						jScrollPane1,
																						GroupLayout.Alignment.LEADING,
																						GroupLayout.DEFAULT_SIZE,
																						517,
																						Short.MAX_VALUE)
																				.addComponent(
																						jLabel2,
																						GroupLayout.Alignment.LEADING,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE)
																				.addComponent(
																						jLabel1,
																						GroupLayout.Alignment.LEADING,
																						GroupLayout.PREFERRED_SIZE,
																						174,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(
																						tField_url,
																						GroupLayout.Alignment.LEADING,
																						GroupLayout.DEFAULT_SIZE,
																						517,
																						Short.MAX_VALUE)
																				.addComponent(
																						jLabel3,
																						GroupLayout.Alignment.LEADING)
																				.addComponent(
																						jLabel4,
																						GroupLayout.Alignment.LEADING))
																.addGap(51, 51,
																		51)))));
		// Vertically the order is title, URL label and field, folder label, folder field and
		// browse button on one baseline, add button, the 313-pixel queue tree, a stretchable gap,
		// start button, log label and the 125-pixel log; extra height goes only into that gap, so
		// the tree and log keep their heights.
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jLabel2)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jLabel1)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(tField_url,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jLabel4)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														tField_folder,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														btn_fileBrowse,
														GroupLayout.PREFERRED_SIZE,
														27,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(btn_add)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jScrollPane2,
										GroupLayout.PREFERRED_SIZE, 313,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btn_start)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jLabel3)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jScrollPane1,
										GroupLayout.PREFERRED_SIZE, 125,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));

		// Sizes the window to the preferred sizes of the layout above.
		pack();
	}

	private void tField_urlActionPerformed(ActionEvent evt) {
		tField_folder.requestFocus();
	}

	/**
	 * Turns whatever is typed into an absolute path, shows it in the field and stores it as the
	 * default download path; a relative entry like "downloads" is resolved against the working
	 * directory.
	 */
	private void tField_folderActionPerformed(ActionEvent evt) {
		String folderName = tField_folder.getText();
		File f = new File(folderName);
		tField_folder.setText(f.getAbsolutePath());
		
		// Inform the download path change
		SettingsManager.getSingleton().setDefaultDownloadPath(f.getAbsolutePath());
	}

	private void tField_folderFocusLost(FocusEvent evt) {
		tField_folderActionPerformed(null);
	}

	/**
	 * The chooser opens at the current folder and only lets the user pick directories.
	 */
	private void btn_fileBrowseActionPerformed(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser(tField_folder.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// On approval the chosen path goes through the same save step as typing; cancelling
		// changes nothing.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			tField_folder.setText(chooser.getSelectedFile().getAbsolutePath());
			tField_folderActionPerformed(null);
		}
	}

	/**
	 * Starts processing whatever Downloads have been added to DownloadManager so far.
	 */
	private void btn_startActionPerformed(ActionEvent evt) {
		DownloadManager.getSingleton().startDownload();
	}

	/**
	 * Builds a queue entry from the URL field, stopping with a log line if parsing yields no link
	 * list or the title would leave the download folder.
	 */
	private void btn_addActionPerformed(ActionEvent evt) {
		// Get URL
		String urlString = tField_url.getText();

		// Parse the URL
		URLParseResult parseRes = URLParser.getSingleton().parseURL(urlString);
		String documentName = parseRes.getDocumentTitle();
		Vector<String> pdfLinks = parseRes.getPdfLinks();
		// A null link list means parsing failed, so nothing is queued and no tree node is added.
		if (pdfLinks == null) {
			GUIManager.getSingleton().writeToLog("Error: failed parsing " + urlString);
			return;
		}

		// Construct the destination folder string
		String folderString = tField_folder.getText() + File.separator
				+ documentName;

		// The document title becomes a folder name, so a title that resolves outside the chosen
		// folder is refused; for example, base /home/u/dl with title "../x" gives /home/u/x, which
		// does not start with the base.
		if (!isInsideFolder(new File(tField_folder.getText()), new File(folderString))) {
			GUIManager.getSingleton().writeToLog("Invalid document title: " + documentName);
			return;
		}

		// Add new file to the queue
		GUIManager.getSingleton().addDocumentToQueue(documentName);
		
		// Create new downloader instances for parts of the file
		for (int i = 0; i < pdfLinks.size(); i++) {
			// Parts are named by their index in the link list, so three links give parts "0", "1"
			// and "2", each saved in the document folder.
			Download d = new Download(documentName, "" + i, folderString,
					pdfLinks.get(i));
			DownloadManager.getSingleton().addToQueue(d);
			// The tree leaf uses the same index with ".pdf", matching the part name a later
			// removePartFromQueue call must pass.
			GUIManager.getSingleton().addPartToDocument(documentName, i + ".pdf");
		}
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first; Path.startsWith
	 * matches whole name elements, so /home/u/dl2 is not inside /home/u/dl. An IOException counts
	 * as outside.
	 */
	private boolean isInsideFolder(File base, File target) {
		try {
			return target.getCanonicalFile().toPath()
					.startsWith(base.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}

}
