// Stand-in: a library view helper whose posted update runs through TaskRunnable kind 9, under the renamed name app.widget.ToggleHandler (update).
package app.widget;

public interface ToggleHandler {
    void update(boolean animate);
}
