package app.battle;

import java.util.Vector;

/**
 * A row of a TreeView: its label, whether it heads a group of child rows, and the group and entry
 * index it stands for (ItemTable.findItem/removeItem take them back).
 */
public final class TreeNode {

    public String label;
    public boolean header;
    public int group;
    public int index;
    public Vector children = new Vector();

    public TreeNode(String label, boolean header, int group, int index) {
        this.label = label;
        this.header = header;
        this.group = group;
        this.index = index;
    }

    public final void addChild(TreeNode child) {
        this.children.addElement(child);
    }
}
