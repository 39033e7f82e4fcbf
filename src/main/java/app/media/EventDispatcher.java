/*
 * Forwards playback state and error dialogs for a StateListener to a Handler, wrapping each in a
 * task tagged 16 for state or 18 for errors. Without a handler, both dispatch methods return
 * without doing anything.
 */
package app.media;

import app.common.BaseDialog;
import app.remote.PlaybackState;
import app.remote.StateListener;
import app.tasks.CallbackTask;
import app.ui.DispatchTask;

import android.os.Handler;

import java.util.Objects;

/**
 * Posts events for a {@link StateListener} onto its handler.
 */
public final class EventDispatcher {
    public final Handler mainHandler;
    public final StateListener listener;

    public EventDispatcher(Handler mainHandler, StateListener listener, int variant) {
        // Variant 1 drops the handler when there is no listener, so later dispatches become
        // no-ops; with a listener it requires a non-null handler. Other variants store both values
        // as given.
        switch (variant) {
            case 1:
                // A handler is required only when there is a listener to notify.
                if (listener != null) {
                    Objects.requireNonNull(mainHandler);
                } else {
                    mainHandler = null;
                }
                this.mainHandler = mainHandler;
                this.listener = listener;
                return;
            default:
                this.mainHandler = mainHandler;
                this.listener = listener;
                return;
        }
    }

    public void dispatchState(PlaybackState state) {
        // Entering and leaving the state's monitor orders earlier writes to it before the handler
        // thread reads it.
        synchronized (state) {
            // Fence before posting.
        }

        Handler handler = this.mainHandler;
        // With no handler the state is dropped silently.
        if (handler == null) {
            return;
        }

        handler.post(new CallbackTask(this, 16, state));
    }

    public void dispatchError(BaseDialog dialog) {
        Handler handler = this.mainHandler;
        if (handler == null) {
            return;
        }

        handler.post(new DispatchTask(this, 18, dialog));
    }
}
