/*
 * Plain TreeNode for the download-queue tree, holding a display name, a parent link and an ordered
 * child list. addChild sets the child's parent, and GUIManager reads and changes the children by
 * name. Leaf status is a flag set by the caller, not worked out from the child count.
 */
package gui;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * 
 * Tree node for showing download queue
 * hierarchy for a user
 *
 */
public class SpringerTreeNode implements TreeNode {

	private Vector<SpringerTreeNode> _children;

	private TreeNode _parent;

	/**
	 * False by default, so document nodes show as folders even with no parts; only part nodes are
	 * marked as leaves.
	 */
	private boolean _isLeaf = false;

	private String _name;

	public SpringerTreeNode(String name) {

		_children = new Vector<SpringerTreeNode>();
		_name = name;
	}

	/**
	 * Sets the child's parent to this node so getParent works for tree navigation.
	 */
	public synchronized void addChild(SpringerTreeNode node) {
		_children.add(node);
		node._parent = this;
	}

	public synchronized void removeChild(SpringerTreeNode node) {
		// Removes the last occurrence found by identity; a node that is not a child gives index
		// -1, and Vector.remove then throws ArrayIndexOutOfBoundsException.
		_children.remove(_children.lastIndexOf(node));
	}

	/**
	 * Returns the node's own child list, not a copy, so changes through it change this node.
	 */
	public synchronized Vector<SpringerTreeNode> getChildren() {
		return _children;
	}

	public synchronized String getName() {
		return _name;
	}

	/**
	 * JTree shows this text as the node label.
	 */
	public String toString() {
		return _name;
	}

	public void setLeaf(boolean leaf) {
		_isLeaf = leaf;
	}

	@Override
	public Enumeration<SpringerTreeNode> children() {
		return _children.elements();
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		return _children.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return _children.size();
	}

	@Override
	public int getIndex(TreeNode node) {
		// Matches by identity and returns -1 for a node that is not a child.
		return _children.lastIndexOf(node);
	}

	@Override
	public TreeNode getParent() {
		return _parent;
	}

	@Override
	public boolean isLeaf() {
		return _isLeaf;
	}

}
