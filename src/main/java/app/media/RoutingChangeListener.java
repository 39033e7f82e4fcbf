/*
 * Passes AudioRouting changes to an AudioOutput by running a CallbackTask with code 17 on
 * TaskRunner's executor. This happens only while the output has a listener set.
 */
package app.media;

import android.media.AudioRouting;

import app.output.AudioOutput;
import app.tasks.CallbackTask;
import app.dispatch.TaskRunner;

/**
 * Forwards system routing callbacks to the {@link AudioOutput}.
 */
public final class RoutingChangeListener implements AudioRouting.OnRoutingChangedListener {
    public final AudioOutput output;

    public RoutingChangeListener(AudioOutput output) {
        this.output = output;
    }

    @Override
    public final void onRoutingChanged(AudioRouting routing) {
        AudioOutput output = this.output;
        // With no listener set on the output, the routing change is dropped.
        if ((RoutingChangeListener) output.listener != null) {
            TaskRunner.executor().execute(new CallbackTask(output, 17, routing));
        }
    }
}
