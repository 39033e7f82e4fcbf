package app.remote;

import app.ui2.SubtitlePickerDialog;

/**
 * A listing timeout posted by a browsing view; kind picks the view. Kind 4: the subtitle picker's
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
