/*
 * One ListLayout entry: unit count, minimum count, and unit height.
 */
package app.battle;

/** 布局项描述 */
public final class LayoutItem {
    public int value;
    public int type;
    public int size;
    
    LayoutItem(ListLayout owner) {
    }
}
