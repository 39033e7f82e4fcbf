// Stand-in: reaches androidx.lifecycle.ProcessLifecycleOwner's package-private dispatchPauseIfNeeded/dispatchStopIfNeeded (its delayed-pause runnable), which TaskRunnable kind 15 runs.
package androidx.lifecycle;

public final class ProcessLifecycleDispatch {
    private ProcessLifecycleDispatch() {
    }

    public static void dispatchPauseIfNeeded(ProcessLifecycleOwner owner) {
        owner.dispatchPauseIfNeeded();
    }

    public static void dispatchStopIfNeeded(ProcessLifecycleOwner owner) {
        owner.dispatchStopIfNeeded();
    }
}
