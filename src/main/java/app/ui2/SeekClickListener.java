/*
 * Handles a skip-back or skip-forward tap. It restarts the controls' hide timer, reads the skip
 * length in seconds from the sub-box preferences, refreshes the button's label, and sends a new
 * clamped position to the presenter's builder.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import app.playback.MediaUtils;
import app.ui.ProfilePresenter;

public final class SeekClickListener implements View.OnClickListener {
    public final PlayerControlsView controller;
    public final ImageView icon;
    public final boolean forward;

    public SeekClickListener(PlayerControlsView playerControlsView, ImageView imageView, boolean z) {
        this.controller = playerControlsView;
        this.icon = imageView;
        this.forward = z;
    }

    @Override
    public final void onClick(View view) {
        int i;
        PlayerControlsView playerControlsView = this.controller;
        playerControlsView.refreshHideTimer();
        ImageView imageView = this.icon;
        Context context = imageView.getContext();
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sub-box", 0);
        // Without a stored seekSkipSeconds the default 10 is used. A stored value passes through
        // clampRound first, and again below.
        if (sharedPreferences.contains("seekSkipSeconds")) {
            i = MediaUtils.clampRound(sharedPreferences.getInt("seekSkipSeconds", 10));
        } else {
            i = 10;
        }
        boolean z = this.forward;
        playerControlsView.updateSkipLabel(imageView, z);
        long j = MediaUtils.clampRound(i) * 1000L;
        if (!z) {
            j = -j;
        }
        ProfilePresenter profilePresenter = playerControlsView.player;
        long longValue = ((Number) profilePresenter.callback.b()).longValue();
        long timestamp = profilePresenter.getTimestamp();
        // Clamp the new position to the start and, when known, the duration.
        long max = Math.max(0L, longValue + j);
        // A timestamp of 0 or less adds no upper bound. For example, base 4000 ms going back 10 s
        // gives max(0, -6000) = 0, and base 95000 going forward with timestamp 100000 gives
        // 100000.
        if (timestamp > 0) {
            max = Math.min(max, timestamp);
        }
        ((Q1.l_2) profilePresenter.builder).a(Long.valueOf(max));
    }
}
