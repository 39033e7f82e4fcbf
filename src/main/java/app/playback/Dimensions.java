/*
 * Immutable pixel size with value equality: two instances with the same width and height are equal
 * and hash alike.
 */
package app.playback;

/** A width and height in pixels, e.g. the video fitted into the player area. */
public final class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Dimensions)) return false;
        Dimensions that = (Dimensions) other;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        // Equal sizes share a hash; e.g. 1920 x 1080 gives 1920 * 31 + 1080 = 60600.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "Dimensions(width=" + width + ", height=" + height + ")";
    }
}
