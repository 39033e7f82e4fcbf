package app.download;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import i2.i;

/**
 * Buttons of the update dialogs without their own data: 1 cancels the running download, 2 lets it
 * go on in the background, 3 closes the retry dialog, 4 opens the "install unknown apps" setting,
 * 5 declines it.
 */
public final class DialogAction implements DialogInterface.OnClickListener {
    public final UpdateManager host;
    public final int kind;

    public DialogAction(UpdateManager host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateManager host = this.host;
        switch (kind) {
            case 1: {
                // The call fails with "Canceled", which the download result handles as a user
                // cancel (onCanceled).
                i call = host.downloadCall;
                if (call != null) {
                    call.real.cancel();
                }
                return;
            }
            case 2:
                host.backgroundDownload = true;
                return;
            case 4: {
                // Installation goes on when the user comes back with the permission granted.
                host.pendingInstall = true;
                try {
                    host.activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + host.activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    host.pendingInstall = false;
                }
                return;
            }
            case 5:
                host.pendingInstall = false;
                host.showUpdateDialog();
                return;
            default:
                // A required release asks again; showUpdateDialog does nothing without one.
                host.showUpdateDialog();
                return;
        }
    }
}
