// Stand-in: androidx.core.app.NotificationCompat.Builder under the renamed name compat.NotificationBuilder (its fields are not public); builds through the real one.
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import androidx.core.app.NotificationCompat;

public class NotificationBuilder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    /** mNotification: carries the small icon and the flags. */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;
    public boolean silent;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    /** limitCharSequenceLength */
    public static CharSequence limitLength(CharSequence cs) {
        if (cs == null) {
            return cs;
        }
        if (cs.length() > MAX_CHARSEQUENCE_LENGTH) {
            cs = cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return cs;
    }

    /** setFlag(mask, true) */
    public void setFlag(int mask) {
        notification.flags |= mask;
    }

    /** Posted to the app's one channel, which each caller makes first (RemoteServerManager.ensureNotificationChannel). */
    public Notification build() {
        int flags = notification.flags;
        return new NotificationCompat.Builder(context, "updates")
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setProgress(progressMax, progress, progressIndeterminate)
                .setSilent(silent)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .build();
    }
}
