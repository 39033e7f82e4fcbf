package controls;

/** What a swipe on the player does: nothing yet, seek, or change brightness or volume. */
public enum GestureMode {
    NONE,
    SEEK,
    BRIGHTNESS,
    VOLUME
}
