package app.ui;

import android.view.View;

import java.util.List;

import app.ui2.BrowserPresenter;

/**
 * Click listeners of several views, kind picks the job: 15 shows the next 100 entries of a
 * file-server folder on the network page ("再显示…").
 */
public final class ClickHandler2 implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public ClickHandler2(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 15: {
                BrowserPresenter presenter = (BrowserPresenter) owner;
                presenter.listPage++;
                presenter.renderShares((List) arg);
                return;
            }
            default:
                throw new IllegalStateException("ClickHandler2 kind " + kind);
        }
    }
}
