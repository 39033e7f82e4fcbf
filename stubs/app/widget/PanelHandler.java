// Stand-in: a library view helper whose posted refresh runs through TaskRunnable kind 10, under the renamed name app.widget.PanelHandler (refresh).
package app.widget;

public interface PanelHandler {
    void refresh();
}
