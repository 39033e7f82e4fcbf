// Stand-in: DefaultAudioSink.OnRoutingChangedListenerApi24 (media3) under the renamed name app.output.AudioOutput; the real class is private, so a small holder of its capabilities receiver and routing listener.
package app.output;

import android.media.AudioRouting;

import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;

public final class AudioOutput {
    /** told of the device the track is routed to */
    public final AudioCapabilitiesReceiver receiver;
    /** the routing listener while it is registered; null once released */
    public AudioRouting.OnRoutingChangedListener listener;

    public AudioOutput(AudioCapabilitiesReceiver receiver) {
        this.receiver = receiver;
    }
}
