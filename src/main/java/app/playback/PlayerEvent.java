package app.playback;

/** Event sent by the VLC engine to the player page (VlcOpened, VideoSize, Failed …). */
public abstract class PlayerEvent {
}
