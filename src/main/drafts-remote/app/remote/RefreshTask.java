package app.remote;

import android.view.ViewGroup;
import android.widget.TextView;

import app.ui2.BrowserPresenter;
import app.ui2.ServerMenuAction;
import app.ui2.ViewFactory;

/**
 * A listing timeout posted by a browsing view; kind picks the view. Kind 3: a file-server folder
 * of the network page has not answered within 3 s, so unless the page has moved on (request id
 * changed) it says so and offers "取消" (ServerMenuAction 0). The listing's result removes this
 * task when it arrives first.
 */
public final class RefreshTask implements Runnable {
    public final Object owner;
    public final int request;
    public final int kind;

    public RefreshTask(Object owner, int request, int kind) {
        this.owner = owner;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                BrowserPresenter presenter = (BrowserPresenter) owner;
                if (presenter.requestId != this.request) {
                    return;
                }
                BrowserPresenter.setStatus(presenter, "读取较慢，仍在等待服务器响应…");
                ViewFactory viewFactory = presenter.uiFactory;
                TextView cancelButton = viewFactory.createButton("取消", new ServerMenuAction(presenter, 0));
                ViewGroup.MarginLayoutParams params = ViewFactory.createWrapParams();
                params.setMarginStart(viewFactory.dp(24));
                presenter.listContainer.addView(cancelButton, params);
                return;
            }
            default:
                throw new IllegalStateException("RefreshTask kind " + kind);
        }
    }
}
