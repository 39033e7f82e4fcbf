package R;

import android.content.Context;
import android.media.AudioManager;

import androidx.media3.common.util.ConditionVariable;

/**
 * Work handed to the main thread by CommonUtils, chosen by kind: 0 looks up the AudioManager of
 * the context into CommonUtils.audioManager, then opens the condition the caller waits on.
 */
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;
    public final ConditionVariable condition;

    public ContextRunnable(Context context, int kind, ConditionVariable condition) {
        this.context = context;
        this.kind = kind;
        this.condition = condition;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CommonUtils.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                condition.open();
                return;
            default:
                throw new IllegalStateException("ContextRunnable kind " + kind);
        }
    }
}
