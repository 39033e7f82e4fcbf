/*
 * Player event carrying the video's width and height; two events with the same size are equal and
 * hash alike.
 */
package app.playback;

/** 视频分辨率确定。 */
public final class VideoSize extends PlayerEvent {
    public final int width;
    public final int height;
    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoSize)) return false;
        VideoSize that = (VideoSize) other;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        // Width and height are folded with multiplier 31, so (1, 2) and (2, 1) hash differently:
        // 1*31+2 = 33 against 2*31+1 = 63.
        int result = Integer.hashCode(width);
        result = 31 * result + Integer.hashCode(height);
        return result;
    }

    @Override
    public String toString() {
        return "VideoSize(width=" + width + ", height=" + height + ")";
    }
}
