// Stand-in: a media3 video-renderer internal under its shrunk name n0.c_2, whose field h is the listener told of video size changes (a = onVideoSizeChanged).
package n0;

public final class c_2 {
    /** the video size listener */
    public Q.O_2 h;
}
