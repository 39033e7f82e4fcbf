/*
 * Runnable that carries one snapshot of downloaded and total bytes and applies it to a progress
 * bar and status text. It touches views, so it must run on the UI thread, which
 * DownloadProgressListener arranges through runOnUiThread.
 */
package app.download;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui2.AppUtils;

public final class ProgressUpdater implements Runnable {
    public final long totalBytes;
    public final ProgressBar progressBar;
    public final long downloadedBytes;
    public final TextView statusText;

    public ProgressUpdater(long totalBytes, ProgressBar progressBar, long downloadedBytes, TextView statusText) {
        this.totalBytes = totalBytes;
        this.progressBar = progressBar;
        this.downloadedBytes = downloadedBytes;
        this.statusText = statusText;
    }

    @Override
    public final void run() {
        long totalBytes = this.totalBytes;
        long downloadedBytes = this.downloadedBytes;
        TextView statusText = this.statusText;
        if (totalBytes > 0L) {
            ProgressBar progressBar = this.progressBar;
            progressBar.setIndeterminate(false);
            // Progress is set in tenths of a percent: 512 of 2048 bytes gives 1000*512/2048 = 250.
            progressBar.setProgress((int) (1000 * downloadedBytes / totalBytes));
            ByteSizeFormatter formatter = ByteSizeFormatter.INSTANCE;
            String text;
            if (totalBytes > 0L) {
                Object formattedDownloaded = formatter.a(downloadedBytes);
                Object formattedTotal = formatter.a(totalBytes);
                long percent = m2.d_2.l(downloadedBytes * 100 / totalBytes, 0L, 100L);
                // The text is the formatted downloaded size, " / ", the formatted total, " · " and
                // the percentage followed by "%".
                text = G.h_2.m(new StringBuilder().append(formattedDownloaded).append(" / ").append(formattedTotal).append(" · "), percent, "%");
            } else {
                text = (String) formatter.a(downloadedBytes);
            }
            statusText.setText(text);
        } else {
            // For an unknown total, only the downloaded size is shown and the bar is not touched.
            statusText.setText(AppUtils.formatFileSize(downloadedBytes));
        }
    }
}
