package app.battle;

import java.util.Vector;

/**
 * A selectable tree of TreeNodes. refresh lays the added nodes out as its rows: each node, and
 * under a header node its children.
 */
public final class TreeView {

    private Vector nodes = new Vector();
    private Vector rows = new Vector();

    public final void clear() {
        this.nodes.removeAllElements();
        this.rows.removeAllElements();
    }

    public final void add(TreeNode node) {
        this.nodes.addElement(node);
    }

    public final void refresh() {
        this.rows.removeAllElements();
        for (int i = 0; i < this.nodes.size(); i++) {
            TreeNode node = (TreeNode) this.nodes.elementAt(i);
            this.rows.addElement(node);
            if (node.header) {
                for (int j = 0; j < node.children.size(); j++) {
                    this.rows.addElement(node.children.elementAt(j));
                }
            }
        }
    }
}
