/*
 * Turns AudioTrack stream callbacks into EventMessages sent with -1 on the owner's PlayerPool
 * events. Data requests and tear-down both send code 11, and the end of presentation sends code
 * 12.
 */
package app.media;

import android.media.AudioTrack;

import app.playback.PlaybackOwner;
import app.shared.EventMessage;

/**
 * Sends AudioTrack stream events to the owning player pool.
 */
public final class StreamEventAdapter extends AudioTrack.StreamEventCallback {
    public final PlaybackOwner owner;

    public StreamEventAdapter(PlaybackOwner owner) {
        super();
        this.owner = owner;
    }

    /**
     * The owner's pool must be a PlayerPool, or each callback throws ClassCastException.
     */
    @Override
    public final void onDataRequest(AudioTrack track, int bytes) {
        ((PlayerPool) this.owner.pool).events.sendEvent(-1, new EventMessage(11));
    }

    @Override
    public final void onPresentationEnded(AudioTrack track) {
        ((PlayerPool) this.owner.pool).events.sendEvent(-1, new EventMessage(12));
    }

    /**
     * Tear-down sends the same code 11 as a data request, so receivers see the two events
     * identically.
     */
    @Override
    public final void onTearDown(AudioTrack track) {
        ((PlayerPool) this.owner.pool).events.sendEvent(-1, new EventMessage(11));
    }
}
