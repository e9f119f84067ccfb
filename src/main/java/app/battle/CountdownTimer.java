/*
 * Countdown read from a packet. The constructor reads a kind byte and, only for kind 1, three
 * values and a seconds count, and records the wall-clock start. update recomputes the remaining
 * time from elapsed milliseconds and splits it into days, hours and minutes until it reaches zero.
 */
package app.battle;

public final class CountdownTimer {

    public byte kind;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    private int remainingSeconds;
    private int totalSeconds;
    private long startMillis;
    public int days;
    public int hours;
    public int minutes;
    public boolean expired;

    public CountdownTimer(Packet packet) {
        this.kind = packet.readByte();
        if (this.kind == 1) {
            this.firstValue = packet.readInt();
            this.secondValue = packet.readInt();
            this.thirdValue = packet.readInt();
            this.remainingSeconds = packet.readInt();
            this.totalSeconds = this.remainingSeconds;
            this.startMillis = System.currentTimeMillis();
        }
    }

    public final void update() {
        if (this.expired) {
            return;
        }

        // Elapsed time is truncated to whole seconds. For example, 90061 seconds remaining gives 1
        // day, 1 hour and 1 minute.
        this.remainingSeconds = this.totalSeconds - (int) ((System.currentTimeMillis() - this.startMillis) / 1000L);
        this.days = this.remainingSeconds / 86400;
        this.hours = this.remainingSeconds / 3600 % 24;
        this.minutes = this.remainingSeconds / 60 % 60;
        // Once expired, later calls return at once and the last computed days, hours and minutes
        // stay as they were.
        if (this.remainingSeconds <= 0) {
            this.expired = true;
        }
    }
}
