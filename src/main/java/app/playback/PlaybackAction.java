package app.playback;

/** Event sent by the native engine to the player page (Prepared, Resumed, Buffering, Failed2 …). */
public abstract class PlaybackAction {
}
