/*
 * Receives downloaded and total byte counts as boxed Longs and reports them in two places on each
 * call. While the activity is below RESUMED or the dialog is hidden, it posts a silent progress
 * notification, throttled through the DownloadState that UpdateManager's cacheConfig holds. That
 * state's lastPercent and lastNotifiedAt persist across calls, which is what lets each call
 * compare against the previous post. After the notification branch, it always hands the counts to
 * a ProgressUpdater run on the activity's UI thread, so the dialog's bar and text keep updating.
 */
package app.download;

import kotlin.Unit;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import compat.NotificationBuilder;
import widgets.DownloadState;
import media.extractor.RemoteServerManager;

public final class DownloadProgressListener implements Q1.p_2 {
    public final UpdateManager host;
    public final h.f_2 dialog;
    public final LabelSource labelSource;
    public final ProgressBar progressBar;
    public final TextView statusText;

    public DownloadProgressListener(UpdateManager manager, h.f_2 dialog, LabelSource labelSource, ProgressBar progressBar, TextView statusText) {
        host = manager;
        this.dialog = dialog;
        this.labelSource = labelSource;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Override
    public final Object d(Object downloadedObj, Object totalObj) {
        // Either cast throws if its argument is not a Long. A total of zero or less is treated as
        // an unknown size.
        long downloaded = (Long) downloadedObj;
        long total = (Long) totalObj;
        UpdateManager manager = host;
        // The notification is only for when the dialog can't be seen: the activity is paused,
        // stopped or otherwise below RESUMED, or the dialog is not showing. In the foreground with
        // the dialog up, only the in-dialog update runs.
        if (manager.activity.getLifecycle().getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.RESUMED) < 0 || !this.dialog.isShowing()) {
            String label = this.labelSource.label();
            RemoteServerManager serverManager = manager.cacheConfig;
            serverManager.getClass();
            int sdkInt = Build.VERSION.SDK_INT;
            Context context = (Context) serverManager.first;
            // On API 33 and above, a missing POST_NOTIFICATIONS grant skips posting. Otherwise the
            // app's notifications-enabled setting decides.
            if (sdkInt >= 33 && ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0 ? false
                    : NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                DownloadState state = (DownloadState) serverManager.second;
                int percent;
                // For example, 512 of 2048 bytes gives 100*512/2048 = 25, with the product taken
                // in long before the int cast. An unknown total gives -1, which then equals
                // lastPercent, so at most one post is made while the size stays unknown.
                if (total > 0L) {
                    percent = m2.d_2.k((int) (100 * downloaded / total), 0, 100);
                } else {
                    percent = -1;
                }
                // Posts are throttled to a changed percentage that is either 100 or at least
                // state.minIntervalMs ms after the last post, so the final update skips the interval.
                if (percent != state.lastPercent && (percent == 100 || elapsedRealtime - state.lastNotifiedAt >= state.minIntervalMs)) {
                    // These are recorded before the notification is built, so a failed notify
                    // still counts as a post for throttling.
                    state.lastPercent = percent;
                    state.lastNotifiedAt = elapsedRealtime;
                    serverManager.ensureNotificationChannel();
                    int notifyPercent;
                    if (total > 0L) {
                        notifyPercent = m2.d_2.k((int) (100 * downloaded / total), 0, 100);
                    } else {
                        notifyPercent = -1;
                    }
                    NotificationBuilder builder = new NotificationBuilder(context);
                    builder.notification.icon = android.R.drawable.stat_sys_download;
                    builder.contentTitle = NotificationBuilder.limitLength("正在下载 Sub-box ".concat(label));
                    // The content text is the percentage, such as "25%", or a fixed placeholder
                    // string when the size is unknown.
                    builder.contentText = NotificationBuilder.limitLength(notifyPercent >= 0 ? notifyPercent + "%" : "下载中…");
                    builder.setFlag(8);
                    builder.setFlag(2);
                    builder.silent = true;
                    // An unknown size maps to an indeterminate bar at 0 of 100. Otherwise the
                    // progress value is the percentage.
                    int progressValue = notifyPercent < 0 ? 0 : notifyPercent;
                    boolean indeterminate = notifyPercent < 0;
                    builder.progressMax = 100;
                    builder.progress = progressValue;
                    builder.progressIndeterminate = indeterminate;
                    Intent launchIntentForPackage = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    // With no launch intent for the package, the notification is posted without a
                    // tap action.
                    builder.contentIntent = launchIntentForPackage == null ? null
                            : PendingIntent.getActivity(context, 0, launchIntentForPackage, 201326592);
                    // Any throwable from notify is discarded, so the UI update below still runs.
                    try {
                        NotificationManagerCompat.from(context).notify(null, 4207, builder.build());
                    } catch (Throwable e) {
                    }
                }
            }
        }
        // The runnable captures this call's counts, so the UI thread applies these values even if
        // later calls arrive first.
        ProgressUpdater runnable = new ProgressUpdater(total, progressBar, downloaded, this.statusText);
        manager.activity.runOnUiThread(runnable);
        return Unit.INSTANCE;
    }
}
