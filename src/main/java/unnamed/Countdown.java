/*
 * Holds a countdown read from a packet. Each update recomputes the seconds left from the wall
 * clock, splits them into days, hours and minutes, and marks the countdown expired at zero or
 * below.
 */
package unnamed;

public final class Countdown {
    public byte type;
    public int level;
    public int rank;
    public int slot;

    private int totalSeconds;
    private long startMillis;
    private int initialSeconds;
    public int days;
    public int hours;
    public int minutes;
    public boolean expired;

    public Countdown(Message3 packet) {
        this.type = packet.readByte();
        // Only type 1 carries the timer fields. For other types they stay zero, so the first
        // update yields a negative total and sets expired.
        if (this.type == 1) {
            this.level = packet.readInt();
            this.rank = packet.readInt();
            this.slot = packet.readInt();
            this.totalSeconds = packet.readInt();
            this.initialSeconds = this.totalSeconds;
            this.startMillis = System.currentTimeMillis();
        }
    }

    // Recomputes the remaining time from the wall clock and splits it into days, hours and minutes.
    public final void update() {
        if (!this.expired) {
            this.totalSeconds = this.initialSeconds - (int) ((System.currentTimeMillis() - this.startMillis) / 1000L);
            this.days = this.totalSeconds / 86400;
            // For example, 90061 seconds gives 1 day, 1 hour and 1 minute.
            this.hours = (this.totalSeconds / 3600) % 24;
            this.minutes = (this.totalSeconds / 60) % 60;
            if (this.totalSeconds <= 0) {
                this.expired = true;
            }
        }
    }
}
