package app.remote;

import android.view.ViewGroup;

import app.ui2.BrowserPresenter;
import app.ui2.ServerMenuAction;
import app.ui2.SubtitlePickerDialog;
import app.ui2.ViewFactory;

/**
 * A listing timeout posted by a browsing view; kind picks the view. Kind 3: the browser's folder
 * listing is slow, so unless the user has moved on the status says so and a "取消" button
 * (ServerMenuAction kind 0) is offered; the listing goes on. Kind 4: the subtitle picker's
 * listing has not answered in time, so unless the user has moved on to another folder the loading
 * label is replaced by a timeout message.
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
                BrowserPresenter.setStatus(presenter, "读取目录较慢，仍在等待…");
                ViewFactory viewFactory = presenter.uiFactory;
                ViewGroup.MarginLayoutParams params = ViewFactory.createWrapParams();
                params.setMarginStart(viewFactory.dp(24));
                presenter.listContainer.addView(viewFactory.createButton("取消", new ServerMenuAction(presenter, 0)), params);
                return;
            }
            case 4: {
                SubtitlePickerDialog dialog = (SubtitlePickerDialog) owner;
                if (dialog.requestId != this.request) {
                    return;
                }
                dialog.listLayout.removeAllViews();
                dialog.listLayout.addView(dialog.createLabel("读取目录超时，点上方路径重试"));
                return;
            }
            default:
                throw new IllegalStateException("RefreshTask kind " + kind);
        }
    }
}
