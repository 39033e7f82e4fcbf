/*
 * A Runnable that, for every kind value, calls the target's updateDeleteVisibility.
 */
package app.ui;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final SwipeDeleteLayout target;

    public ActionRunnable(SwipeDeleteLayout swipeDeleteLayout, int i) {
        this.kind = i;
        this.target = swipeDeleteLayout;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.updateDeleteVisibility();
                return;
            default:
                this.target.updateDeleteVisibility();
                return;
        }
    }
}
