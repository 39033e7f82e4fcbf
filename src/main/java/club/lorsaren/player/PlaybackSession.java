package club.lorsaren.player;

/**
 * The native player's playback session. Its only use so far is as the owner argument of
 * TaskRunnable's kind 27 constructor (the close task for the session's byte source), which does
 * not keep it.
 */
public final class PlaybackSession {
}
