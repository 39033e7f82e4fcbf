// Stand-in: a holder of the native player's byte source under the renamed name app.debug.DebugWindow (test); TaskRunnable kind 27 closes it.
package app.debug;

public final class DebugWindow {
    public final Object test;

    public DebugWindow(Object test) {
        this.test = test;
    }
}
