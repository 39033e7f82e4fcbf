/*
 * Counts the shared latch down when the dialog is cancelled, so a thread waiting on that latch
 * resumes instead of waiting out its timeout.
 */
package app.remote2;

import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;

public final class LatchCancelListener implements DialogInterface.OnCancelListener {
    public final CountDownLatch latch;

    public LatchCancelListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        latch.countDown();
    }
}
