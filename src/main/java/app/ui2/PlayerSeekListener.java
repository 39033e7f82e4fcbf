/*
 * Passes SeekBar touch events on to PlayerControlsView. User drags update the preview and seek at
 * once, and touch start pins the controls visible. Touch end seeks to the final position, hides
 * the preview and restarts the auto-hide timer. The shared AutoHideTimer state holds seeking,
 * visible and hideAt, and updateControlsVisibility applies it after each change.
 */
package app.ui2;

import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;

import app.playback.AutoHideTimer;

public final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final PlayerControlsView owner;

    public PlayerSeekListener(PlayerControlsView owner) {
        this.owner = owner;
    }

    /**
     * 进度改变的回调方法。
     * 进度也可能因非用户操作而改变，因此只处理 fromUser（该变化是否为用户操作）为真的情况。
     *
     * @param seekBar  SeekBar对象。
     * @param progress 进度。
     * @param fromUser 是否为用户操作。
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        PlayerControlsView view = owner;
        PlayerControlsView.showSeekPreview(view, progress);
        // A seek goes out on every user progress step, so one drag issues many seeks.
        PlayerControlsView.dispatchSeek(view, progress);
    }

    /**
     * 开始拖拽：标记拖动状态并显示进度预览。
     *
     * @param seekBar SeekBar对象。
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        PlayerControlsView view = owner;
        AutoHideTimer state = view.controlsState;
        // With seeking set and hideAt cleared, no hide deadline remains while the finger is down.
        state.seeking = true;
        state.visible = true;
        state.hideAt = null;
        PlayerControlsView.showSeekPreview(view, seekBar.getProgress());
        view.updateControlsVisibility();
    }

    /**
     * 结束拖拽：跳转到松手位置并重启控制条计时。
     *
     * @param seekBar SeekBar对象。
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        PlayerControlsView view = owner;
        // This seeks again at the release position even though onProgressChanged already sent it.
        PlayerControlsView.dispatchSeek(view, progress);
        // 预览自松手即消
        view.seekPreviewText.setVisibility(View.GONE);
        // resetTimer gets the uptime clock, so anything compared against this state must use
        // uptimeMillis too.
        long now = SystemClock.uptimeMillis();
        AutoHideTimer state = view.controlsState;
        // Seeking is cleared before resetTimer, so the restarted timer does not see a drag in
        // progress.
        state.seeking = false;
        state.resetTimer(now);
        view.updateControlsVisibility();
    }
}
