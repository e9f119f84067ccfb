/*
 * Derives the page count and current page for an ArenaScreen list: total records over pageSize
 * rounded up, and the screen's scroll offset over pageSize plus one.
 */
package unnamed;

/**
 * 列表分页：根据所属界面的滚动偏移计算当前页码与总页数
 */
public final class ArenaPager extends StageList {
    private ArenaScreen screen;

    ArenaPager(ArenaScreen ref) {
        screen = ref;
    }

    public final int getPageCount() {
        // 计算总页数：(总记录数 + 每页条数 - 1) / 每页条数
        return (ArenaScreen.getBattleData(screen).total + pageSize - 1) / pageSize;
    }

    public final int getPageNumber() {
        // 计算当前页码：滚动偏移量 / 每页条数 + 1
        return (ArenaScreen.getScrollOffset(screen) / pageSize) + 1;
    }
}
