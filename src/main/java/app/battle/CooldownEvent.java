package app.battle;

/** Posted when an effect's revert lowers the hero's maximum hp. */
public final class CooldownEvent {
}
