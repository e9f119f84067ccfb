/*
 * Implementers return the Result that belongs to a given index.
 */
package app.battle;

/** 视图提供者接口 */
public interface ViewProvider {
    public abstract Result getView(int index);
}
