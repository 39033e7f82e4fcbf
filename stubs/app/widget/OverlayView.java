// Stand-in: a library view whose posted redraw runs through TaskRunnable kind 11, under the renamed name app.widget.OverlayView (invalidate, as on android.view.View).
package app.widget;

public interface OverlayView {
    void invalidate();
}
