package app.ui2;

import android.view.View;

/**
 * Clicks in the subtitle panel, picked by kind: 0 the encoding row and 1 the garbled-text hint open
 * the source chooser, 2 the source header expands or collapses the list, 3 puts the subtitle back
 * at its default position (52).
 */
public final class ControlBarClickListener implements View.OnClickListener {
    public final ControlBar2 bar;
    public final int kind;

    public ControlBarClickListener(ControlBar2 bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ControlBar2 bar = this.bar;
        switch (this.kind) {
            case 0:
            case 1:
                if (bar.onOpenSources != null) bar.onOpenSources.b();
                return;
            case 2:
                bar.pendingRefresh = !bar.pendingRefresh;
                if (bar.sources != null) bar.rebuildSourceList(bar.sources);
                return;
            default:
                bar.onReset.a(Integer.valueOf(52 - bar.currentOffset));
                return;
        }
    }
}
