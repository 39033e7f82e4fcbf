package app.playback;

/**
 * When the player controls hide by themselves: they stay while pinned, paused or seeking, and
 * otherwise hide HIDE_DELAY_MS after the last interaction.
 */
public final class AutoHideTimer {
    public static final long HIDE_DELAY_MS = 4000L;

    public boolean visible;
    public boolean pinned;
    public boolean playing;
    public boolean seeking;
    /** Uptime at which the controls hide, or null while no hide is due. */
    public Long hideAt;

    /** Sets the hide time from now, or clears it while the controls must stay. */
    public final void scheduleHide(long now) {
        hideAt = (!pinned && playing && !seeking) ? Long.valueOf(now + HIDE_DELAY_MS) : null;
    }

    /** The user interacted: the hide time starts over if the controls are up. */
    public final void resetTimer(long now) {
        if (visible) {
            scheduleHide(now);
        }
    }

    public final void show(long now) {
        visible = true;
        scheduleHide(now);
    }
}
