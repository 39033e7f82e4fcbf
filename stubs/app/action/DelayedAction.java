// Stand-in: a library's delayed-callback holder under the renamed name app.action.DelayedAction (TaskRunnable kind 13 runs it through perform); the real one is inlined and private, so a small holder of the action.
package app.action;

public final class DelayedAction {
    public final Runnable action;

    public DelayedAction(Runnable action) {
        this.action = action;
    }

    /** Runs the held action. */
    public static void perform(DelayedAction delayed) {
        delayed.action.run();
    }
}
