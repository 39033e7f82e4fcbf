// Stand-in: a media3 video frame-release internal under the renamed name app.video.FrameCounter (pendingFrames); the real field is private, so a small holder.
package app.video;

public final class FrameCounter {
    public int pendingFrames;
}
