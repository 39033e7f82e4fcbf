package app.render;

import java.util.concurrent.CountDownLatch;

/**
 * A pending first-frame draw: the video size the surface is being laid out for, and the latch the
 * native status thread waits on until the surface has that size.
 */
public final class FrameSize {
    public final CountDownLatch latch;
    public volatile int width;
    public volatile int height;

    public FrameSize(CountDownLatch latch) {
        this.latch = latch;
    }
}
