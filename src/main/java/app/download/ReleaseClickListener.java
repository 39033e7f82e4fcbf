package app.download;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Update dialog buttons that carry a release: 1 retries its download, 0 (signature changed)
 * exports the settings, which an uninstall would clear, as JSON through the share sheet.
 */
public final class ReleaseClickListener implements DialogInterface.OnClickListener {
    public final UpdateManager host;
    public final LabelSource release;
    public final int kind;

    public ReleaseClickListener(UpdateManager host, LabelSource release, int kind) {
        this.host = host;
        this.release = release;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            host.startDownload(release);
            return;
        }
        java.util.Map<String, Object> kept = new java.util.HashMap<>(host.settings.prefs.getAll());
        // The settings without the sign-in: its token is not for sharing.
        kept.keySet().removeIf(key -> key.startsWith("account"));
        String settings = new JSONObject(kept).toString();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Sub-box 设置")
                .putExtra(Intent.EXTRA_TEXT, settings);
        try {
            host.activity.startActivity(Intent.createChooser(send, "导出设置"));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
