/*
 * Click handler for the danmaku input bar's buttons. Mode 0 sends the typed text, and any other
 * mode collapses the input and then runs the optional close callback.
 */
package app.ui2;

import android.view.View;

import app.ui.AccountManager;
import app.ui.AccountSession;

public final class PanelClickListener implements View.OnClickListener {
    public final int mode;
    public final DanmakuInputBar owner;

    public PanelClickListener(DanmakuInputBar danmakuInputBar, int i) {
        this.mode = i;
        this.owner = danmakuInputBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DanmakuInputBar danmakuInputBar = this.owner;
        switch (this.mode) {
            case 0:
                // While the bar is blocked, the send button shows the account manager's pending
                // snackbar instead of sending anything.
                if (danmakuInputBar.blocked) {
                    AccountSession accountSession = AccountManager.session;
                    AccountManager.showPendingSnackbar();
                    return;
                } else {
                    danmakuInputBar.sendText();
                    return;
                }
            default:
                // The input is collapsed before the callback runs; a null onCloseClick is simply
                // skipped.
                danmakuInputBar.collapseInput();
                kotlin.jvm.functions.Function0 closeTask = danmakuInputBar.onCloseClick;
                if (closeTask != null) {
                    closeTask.invoke();
                    return;
                }
                return;
        }
    }
}
