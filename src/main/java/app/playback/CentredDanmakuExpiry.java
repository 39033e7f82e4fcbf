package app.playback;

import java.util.Iterator;

/** Removes a danmaku centred at the top (kind 0) or bottom (kind 1) when its 3 s are up. */
public final class CentredDanmakuExpiry implements Runnable {
    public final DanmakuOverlayView view;
    public final Danmaku item;
    public final int kind;

    public CentredDanmakuExpiry(DanmakuOverlayView view, Danmaku item, int kind) {
        this.view = view;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Iterator<ShownDanmaku> it = view.activeItems.iterator();
        while (it.hasNext()) {
            ShownDanmaku token = it.next();
            if (token.cue == item && !token.scrolling) {
                it.remove();
            }
        }
        view.invalidate();
    }
}
