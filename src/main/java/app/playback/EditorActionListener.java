package app.playback;

import android.view.KeyEvent;
import android.widget.TextView;

import app.ui2.DanmakuInputBar;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int kind;
    public final Object target;
    /**
     * kind 0 expects a CommentsPanel target and any other kind a DanmakuInputBar. A mismatch
     * throws ClassCastException on the send action.
     */
    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                // IME action 4 (send). Return true only when submit was triggered.
                if (actionId != 4) {
                    return false;
                }
                ((CommentsPanel) this.target).submitComment();
                return true;
            default:
                // IME action 4 (send). Return true only when send was triggered.
                if (actionId != 4) {
                    return false;
                }
                ((DanmakuInputBar) this.target).sendText();
                return true;
        }
    }
}
