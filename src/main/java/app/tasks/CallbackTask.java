package app.tasks;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

import app.media.EventDispatcher;
import app.output.AudioOutput;
import app.remote.PlaybackState;

/**
 * Work posted for the player's media side: kind 16 tells the analytics collector that video
 * decoding stopped (with the final counters), kind 17 hands the device a track is routed to on to
 * the audio capabilities receiver.
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public CallbackTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16: {
                EventDispatcher dispatcher = (EventDispatcher) target;
                PlaybackState state = (PlaybackState) payload;
                // The counters' lock is taken once so that the updates made on the playback thread
                // are visible here.
                synchronized (state) {
                }
                dispatcher.listener.player.t.onVideoDisabled(state.counters);
                return;
            }
            default: {
                AudioOutput output = (AudioOutput) target;
                // A listener released meanwhile ends the work.
                if (output.listener == null) {
                    return;
                }
                AudioDeviceInfo device = ((AudioRouting) payload).getRoutedDevice();
                if (device != null) {
                    output.receiver.setRoutedDevice(device);
                }
                return;
            }
        }
    }
}
