// Stand-in: a library view controller whose posted update runs through TaskRunnable kind 16, under the renamed name app.selection.SelectionController (update).
package app.selection;

public interface SelectionController {
    void update();
}
