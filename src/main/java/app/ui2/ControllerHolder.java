/*
 * Wraps one PlayerControlsView in a final field and has no behaviour of its own.
 */
package app.ui2;

public final class ControllerHolder {
    public final PlayerControlsView controller;

    public ControllerHolder(PlayerControlsView controller) {
        this.controller = controller;
    }
}
