/*
 * Task function with two unrelated jobs, chosen by constructor. Mode 0 receives the task queue and
 * calls startPlayback on the controller with the stored position and PlaySource. Mode 1 receives a
 * D1.d_2 result and hands it, with the stored RefreshTask and position, to a ListRequest posted on
 * the subtitle dialog's handler.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.cover.ListRequest;
import app.ui2.PlaySource;
import app.ui2.SubtitlePickerDialog;
import app.remote.RefreshTask;

import club.lorsaren.player.PlaybackController;

/**
 * Mode 0 starts a source on the player; mode 1 posts a result to the dialog's handler.
 */
public final class PlayerTargetTask implements Q1.l_2 {

    public final int mode;
    public final Object target;
    /**
     * Passed to startPlayback in mode 0 and forwarded unchanged to ListRequest in mode 1; payload
     * holds the PlaySource or the RefreshTask to match.
     */
    public final int position;
    public final Object payload;
    public PlayerTargetTask(SubtitlePickerDialog subtitlePickerDialog, RefreshTask bgTask, int position) {
        this.mode = 1;
        this.target = subtitlePickerDialog;
        this.payload = bgTask;
        this.position = position;
    }

    public PlayerTargetTask(PlaybackController playback, int position, PlaySource source) {
        this.mode = 0;
        this.target = playback;
        this.position = position;
        this.payload = source;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.mode) {
            case 0:
                // The queue argument is only null-checked; everything startPlayback needs comes
                // from the stored fields.
                Intrinsics.checkNotNullParameter((TaskQueue) obj, "target");
                int position = this.position;
                PlaySource source = (PlaySource) this.payload;
                ((PlaybackController) this.target).startPlayback(position, source);
                return Unit.INSTANCE;
            default:
                D1.d_2 result = (D1.d_2) obj;
                SubtitlePickerDialog dialog = (SubtitlePickerDialog) this.target;
                // Posting runs ListRequest on the dialog's handler thread instead of the caller's
                // thread.
                dialog.handler.post(new ListRequest(dialog, (RefreshTask) this.payload, this.position, result));
                return Unit.INSTANCE;
        }
    }
}
