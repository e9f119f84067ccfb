package app.battle;

/** An entry of the target list: the unit it stands for. */
public final class WorldEntry {
    public UnitInfo unit;

    public WorldEntry(UnitInfo unit) {
        this.unit = unit;
    }
}
