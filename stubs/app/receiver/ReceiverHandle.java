// Stand-in: androidx.media3.exoplayer.AudioBecomingNoisyManager under the renamed name app.receiver.ReceiverHandle (context, receiver, active); the real fields are private, so a small holder.
package app.receiver;

public final class ReceiverHandle {
    public final Object context;
    public final Object receiver;
    public boolean active;

    public ReceiverHandle(Object context, Object receiver) {
        this.context = context;
        this.receiver = receiver;
    }
}
