/*
 * Runnable that reports the outcome of a connection test. It re-enables two controls, then writes
 * into a status view either an item count in the success colour or an error description in the
 * error colour. Mode 0 phrases the count as items in the root directory, and any other mode as
 * items in the directory. Apart from that wording, both branches are the same.
 */
package app.ui2;

import android.widget.TextView;

import app.remote2.ErrorMessages;

import java.io.Serializable;

public final class ConnectResultUpdater implements Runnable {
    public final int mode;
    public final TextView firstControl;
    public final TextView secondControl;
    public final Serializable result;
    public final TextView statusText;

    public ConnectResultUpdater(TextView textView, TextView textView2, Serializable serializable, TextView textView3, int i) {
        this.mode = i;
        this.firstControl = textView;
        this.secondControl = textView2;
        this.result = serializable;
        this.statusText = textView3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // The controls are re-enabled before the result is inspected, so they come back
                // whether the test succeeded or failed.
                this.firstControl.setEnabled(true);
                this.secondControl.setEnabled(true);
                Serializable rootResult = this.result;
                // A result that is not a D1.c_2 is taken as the success value, a Number holding
                // the entry count; a result of 12 shows the text with 12 items.
                if (!(rootResult instanceof D1.c_2)) {
                    int rootCount = ((Number) rootResult).intValue();
                    this.statusText.setTextColor(-14975173);
                    this.statusText.setText("连接成功，根目录有 " + rootCount + " 项");
                }
                // When D1.d_2.a returns a Throwable, the success text is replaced by
                // ErrorMessages' description in the error colour; a null return leaves the status
                // as set above.
                Throwable rootError = D1.d_2.a(rootResult);
                if (rootError != null) {
                    this.statusText.setTextColor(-5242848);
                    this.statusText.setText(ErrorMessages.describe(rootError));
                    return;
                }
                return;
            default:
                this.firstControl.setEnabled(true);
                this.secondControl.setEnabled(true);
                Serializable dirResult = this.result;
                if (!(dirResult instanceof D1.c_2)) {
                    int dirCount = ((Number) dirResult).intValue();
                    this.statusText.setTextColor(-14975173);
                    this.statusText.setText("连接成功，目录里有 " + dirCount + " 项");
                }
                Throwable dirError = D1.d_2.a(dirResult);
                if (dirError != null) {
                    this.statusText.setTextColor(-5242848);
                    this.statusText.setText(ErrorMessages.describe(dirError));
                    return;
                }
                return;
        }
    }
}
