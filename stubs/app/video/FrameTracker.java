// Stand-in: a media3 video frame-release internal under the renamed name app.video.FrameTracker (callback.onFrame); the real class is private, so a small holder.
package app.video;

public final class FrameTracker {
    public final Callback callback;

    public FrameTracker(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onFrame();
    }
}
