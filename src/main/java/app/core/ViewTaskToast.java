package app.core;

import android.widget.Toast;

/** Posted a while after a toast is shown; kind 25 takes the toast down early. */
public final class ViewTaskToast implements Runnable {
    public final int kind;
    public final Toast toast;

    public ViewTaskToast(int kind, Toast toast) {
        this.kind = kind;
        this.toast = toast;
    }

    @Override
    public final void run() {
        this.toast.cancel();
    }
}
