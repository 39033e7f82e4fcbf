// Stand-in: androidx.media3.exoplayer.mediacodec.AsynchronousMediaCodecCallback under the renamed name app.codec.CodecCallback (lock, shutDown, pendingFlushCount, pendingError, completeFlush); the real fields are private, so a small holder.
package app.codec;

public final class CodecCallback {
    public final Object lock = new Object();
    public boolean shutDown;
    public long pendingFlushCount;
    public IllegalStateException pendingError;
    public boolean flushed;

    /** Ends the pending flush: the callback takes results again. */
    public void completeFlush() {
        synchronized (lock) {
            flushed = true;
        }
    }
}
