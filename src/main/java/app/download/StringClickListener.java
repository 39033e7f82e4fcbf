package app.download;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Update dialog buttons that carry the download URL: 0 opens it in a browser, 1 (signature
 * changed) opens it and then asks the system to uninstall this app so the new one can be installed.
 */
public final class StringClickListener implements DialogInterface.OnClickListener {
    public final UpdateManager host;
    public final String url;
    public final int kind;

    public StringClickListener(UpdateManager host, String url, int kind) {
        this.host = host;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.openInBrowser(url);
        if (kind == 1) {
            try {
                host.activity.startActivity(new Intent(Intent.ACTION_DELETE,
                        Uri.parse("package:" + host.activity.getPackageName())));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
