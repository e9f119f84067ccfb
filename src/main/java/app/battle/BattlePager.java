/*
 * Reports page count and current page for a BattleScreen list, using its row offset, its total row
 * count and the inherited page size.
 */
package app.battle;

public final class BattlePager extends StageList {
    private BattleScreen battle;

    private BattlePager(BattleScreen battle, byte ignored) {
        this.battle = battle;
    }

    public final int getPageCount() {
        // Ceiling division: with totalCount 12 and pageSize 5, (12 + 4) / 5 gives 3 pages.
        return (BattleScreen.getBattleData(this.battle).totalCount + super.pageSize - 1) / super.pageSize;
    }

    public final int getPageIndex() {
        return BattleScreen.getRowOffset(this.battle) / super.pageSize + 1;
    }

    BattlePager(BattleScreen battle) {
        this(battle, (byte) 0);
    }
}
