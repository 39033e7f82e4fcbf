/*
 * Turns clicks on ControlBar2 controls into changes to that bar's callbacks and state, taking the
 * branch from the action code fixed at construction.
 */
package app.ui2;

import android.view.View;

/**
 * A ControlBar2 click, dispatched on {@code action}: 0 and 1 run the open-sources callback, 2 toggles the
 * pending-refresh flag and re-renders the source list, otherwise the current offset is moved back to 52.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final ControlBar2 owner;

    public ActionClickListener2(ControlBar2 owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 and 1 run the same code, and a null callback makes the click do nothing.
        switch (action) {
            case 0: {
                Q1.a_2 task = owner.onOpenSources;
                if (task != null) task.b();
                return;
            }
            case 1: {
                Q1.a_2 task = owner.onOpenSources;
                if (task != null) task.b();
                return;
            }
            case 2: {
                ControlBar2 owner = this.owner;
                // The flag flips even when no source state is loaded. Only the list rebuild is
                // skipped in that case.
                owner.pendingRefresh = !owner.pendingRefresh;
                SourceState sources = owner.sources;
                if (sources != null) {
                    owner.rebuildSourceList(sources);
                    return;
                }
                return;
            }
            default: {
                ControlBar2 owner = this.owner;
                int offset = owner.currentOffset;
                // The delta moves the offset to 52. For example, an offset of 40 sends 12. At
                // exactly 52 nothing is sent, so no zero move is reported.
                if (offset != 52) {
                    Integer delta = 52 - offset;
                    owner.onMoveEarlier.a(delta);
                    return;
                }
                return;
            }
        }
    }
}
