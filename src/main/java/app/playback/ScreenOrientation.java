package app.playback;

/**
 * Screen orientation choices for the player.
 */
public enum ScreenOrientation {
    USER_PORTRAIT,
    LANDSCAPE,
    REVERSE_LANDSCAPE,
    USER_LANDSCAPE
}
