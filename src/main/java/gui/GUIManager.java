/*
 * Connects other code to the SpringerLink window by writing log lines and changing the
 * download-queue tree. The tree is the root, then one node per document, then one leaf per PDF
 * part. Every method reaches the window through SpringerLinkFrame.getSingleton(), so the first
 * call builds the window if it does not exist yet. All writers are synchronized on the one
 * GUIManager instance. Queue methods change SpringerTreeNode children directly and then call
 * updateUI so the JTree redraws.
 */
package gui;

import java.util.Vector;

public class GUIManager {
	
	/**
	 * Created lazily by getSingleton; null until the first call.
	 */
	private static GUIManager instance;
	private GUIManager() {}
	
	public static GUIManager getSingleton() {
		if (instance == null)
			instance = new GUIManager();
		
		return instance;
	}
	
	/**
	 * Appends the text plus a newline to the frame's log area, so each call becomes one line.
	 */
	public synchronized void writeToLog(String text) {
		SpringerLinkFrame.getSingleton().tArea_log.append(text + "\n");
	}
	
	/**
	 * Adds the document under the root with no parts yet; parts arrive later through
	 * addPartToDocument under the same name.
	 */
	public synchronized void addDocumentToQueue(String document) {
		SpringerDefaultTreeModel model = (SpringerDefaultTreeModel) SpringerLinkFrame.getSingleton().treeQueue.getModel();
		SpringerTreeNode root = (SpringerTreeNode) model.getRoot();
		
		// Add new file to download queue
		root.addChild(new SpringerTreeNode(document));
		SpringerLinkFrame.getSingleton().treeQueue.updateUI();
	}
	
	/**
	 * Finds document nodes by exact name and adds a leaf part to each match; if no document has
	 * that name, nothing is added.
	 */
	public synchronized void addPartToDocument(String document, String part) {
		SpringerDefaultTreeModel model = (SpringerDefaultTreeModel) SpringerLinkFrame.getSingleton().treeQueue.getModel();
		SpringerTreeNode root = (SpringerTreeNode) model.getRoot();
		
		Vector<SpringerTreeNode> docs = root.getChildren();
		for (SpringerTreeNode node : docs) {
			if (node.getName().equals(document)) {
				
				// Create pdf part of file
				SpringerTreeNode child = new SpringerTreeNode(part);
				child.setLeaf(true);
				node.addChild(child);
				SpringerLinkFrame.getSingleton().treeQueue.updateUI();
			}
		}
	}
	
	/**
	 * Removes every part with the given name under each document with the given name, then drops a
	 * document once it has no parts left.
	 */
	public synchronized void removePartFromQueue(String document, String part) {
		SpringerDefaultTreeModel model = (SpringerDefaultTreeModel) SpringerLinkFrame.getSingleton().treeQueue.getModel();
		SpringerTreeNode root = (SpringerTreeNode) model.getRoot();
		
		Vector<SpringerTreeNode> docs = root.getChildren();
		for (int i = 0; i < docs.size(); i++) {
			SpringerTreeNode docNode = docs.get(i);
			if (docNode.getName().equals(document)) {
				Vector<SpringerTreeNode> parts = docNode.getChildren();
				for (int j = 0; j < parts.size(); j++) {
					SpringerTreeNode partNode = parts.get(j);
					
					// Remove pdf from tree
					if (partNode.getName().equals(part)) {
						docNode.removeChild(partNode);
						
						// Removing the last part, for example "0.pdf" from a one-part document,
						// leaves zero children, so the document node is removed from the root too.
						if (docNode.getChildCount() == 0) {
							// File pdf had been removed from tree, so its time to
							// remove the document hierarchy too
							root.removeChild(docNode);
						}
					}
				}
			}
		}
		
		// Refresh failures are swallowed, so the tree changes above still stand even if the redraw
		// throws.
		try {
			SpringerLinkFrame.getSingleton().treeQueue.updateUI();
			SpringerLinkFrame.getSingleton().repaint();
		} catch (Exception e) {
			// Don't really care
		}
	}
}
