/*
 * Handles a SessionHolder result. Only when that session is its room's current one and the room
 * has a sync holder does it act: it marks the holder's PostRunnable dirty and posts a
 * ButtonClickListener carrying this id to that runnable's dispatcher handler.
 */
package app.media;

import android.os.Handler;

import app.ui.util.SyncHolder;
import app.dispatch.ResultListener;

/**
 * Marks the current session's runnable dirty and posts the id to its dispatcher.
 */
public final class ProgressListener implements ResultListener {
    public final long id;

    public ProgressListener(long id) {
        this.id = id;
    }

    @Override
    public final void accept(Object value) {
        SessionHolder session = (SessionHolder) value;
        Room room = session.room;

        // Results for a session that is no longer the room's current one are ignored.
        if (session.equals(room.current)) {
            SyncHolder sync = room.sync;
            if (sync != null) {
                PostRunnable runnable = (PostRunnable) sync.room;
                runnable.dirty = true;

                EventDispatcher dispatcher = runnable.dispatcher;
                Handler handler = dispatcher.mainHandler;
                // Without a handler the runnable stays marked dirty but nothing is posted.
                if (handler != null) {
                    handler.post(new ButtonClickListener(dispatcher, this.id));
                }
            }
        }
    }
}
