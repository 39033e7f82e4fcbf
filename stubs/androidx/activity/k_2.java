// Stand-in: androidx.activity.ComponentActivity.ReportFullyDrawnExecutorImpl under its shrunk name androidx.activity.k_2 (b = mRunnable, the pending runnable).
package androidx.activity;

public class k_2 {
    /** mRunnable */
    public Runnable b;
}
