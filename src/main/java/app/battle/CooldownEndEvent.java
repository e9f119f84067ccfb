package app.battle;

/** Posted when an effect's revert lowers the hero's maximum mp. */
public final class CooldownEndEvent {
}
