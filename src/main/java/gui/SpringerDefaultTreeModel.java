/*
 * Tree model for the download queue that keeps its own reference to the SpringerTreeNode root it
 * was built with.
 */
package gui;

import javax.swing.tree.DefaultTreeModel;

/**
 * 
 * Custom tree model for representing SpringerLink
 * download queue
 *
 */

public class SpringerDefaultTreeModel extends DefaultTreeModel {
	
	private static final long serialVersionUID = 1L;

	private SpringerTreeNode _rootNode;

	public SpringerDefaultTreeModel(SpringerTreeNode root) {
		super(root);
		_rootNode = root;
		clearDefaultNodes();
	}

	private void clearDefaultNodes() {
	}

	
}
