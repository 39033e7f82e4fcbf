package app.cover;

import app.remote.RefreshTask;
import app.remote2.RemoteEntry;
import app.subtitle.SubtitleEncodings;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui.BlockedUsersView;
import app.ui.LoginDeviceSheet;
import app.ui.PostTask;
import app.ui2.SubtitlePickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Work run on an executor or posted to a main-thread handler, chosen by kind.
 * <ul>
 * <li>16 unblocks a user of the blocked-users list, 17 signs out one device of the devices sheet;
 * the result (or the failure) goes back to the page through PostTask 0 / 1. target is the page,
 * first the account or device id and second its display name.</li>
 * <li>11 runs on the main thread when the server answers account_pending_delete
 * (app.cover.BackgroundTask kind 1, the API client's pending-delete hook): target is the activity,
 * first the session, second a once-flag.</li>
 * <li>The subtitle picker's constructor shows a folder listing (on the main thread): folders open
 * the folder, subtitle files (srt, ass, ssa, vtt) are picked, other files are shown greyed out. A
 * listing for an older request is dropped; a failed one shows its error.</li>
 * </ul>
 */
public final class UiRunnable implements Runnable {
    /** Kind of the subtitle picker's folder listing. */
    static final int PICKER_LISTING = 30;

    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;
    public final int request;

    public UiRunnable(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.request = 0;
    }

    public UiRunnable(SubtitlePickerDialog dialog, RefreshTask timeout, int request, D1.d_2 result) {
        this.target = dialog;
        this.first = timeout;
        this.second = result;
        this.request = request;
        this.kind = PICKER_LISTING;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 16: {
                BlockedUsersView view = (BlockedUsersView) target;
                String id = (String) first;
                Object result;
                try {
                    result = view.api.unblockAccount(id);
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                view.getMain().post(new PostTask(result, (Object) view, (Object) id, (String) second, 0));
                return;
            }
            case 17: {
                LoginDeviceSheet sheet = (LoginDeviceSheet) target;
                String id = (String) first;
                Object result;
                try {
                    ApiClient api = sheet.loginApi;
                    result = new JSONObject(api.execute(api.buildRequest("DELETE", "/v1/me/devices/" + ApiClient.encodeUrlPart(id), null), "退出设备失败"));
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                sheet.getMain().post(new PostTask(result, (Object) sheet, (Object) id, (String) second, 1));
                return;
            }
            case 11: {
                AccountSession session = (AccountSession) first;
                R1.j_2 refreshed = (R1.j_2) second;
                // The account is in its deletion cool-off: the bar says so each time, and the
                // first time a /me refresh brings the session's status and deletion date in.
                AccountManager.showPendingSnackbar();
                if (!refreshed.a && session.isSignedIn()) {
                    refreshed.a = true;
                    AccountManager.refreshMe();
                }
                return;
            }
            case PICKER_LISTING:
                showListing();
                return;
            default:
                throw new IllegalStateException("UiRunnable kind " + kind);
        }
    }

    private void showListing() {
        SubtitlePickerDialog dialog = (SubtitlePickerDialog) target;
        D1.d_2 result = (D1.d_2) second;
        if (dialog.requestId != this.request) {
            return;
        }
        dialog.handler.removeCallbacks((RefreshTask) first);
        dialog.listLayout.removeAllViews();
        Throwable error = D1.d_2.a(result.a);
        if (error != null) {
            String message = error.getMessage();
            dialog.listLayout.addView(dialog.createLabel("读取目录失败" + (message != null ? "：" + message : "")));
            return;
        }
        List<RemoteEntry> entries = new ArrayList<>((List<RemoteEntry>) result.a);
        Collections.sort(entries, (a, b) -> {
            if (a.isDirectory != b.isDirectory) {
                return a.isDirectory ? -1 : 1;
            }
            return a.name.compareToIgnoreCase(b.name);
        });
        if (entries.isEmpty()) {
            dialog.listLayout.addView(dialog.createLabel("这个文件夹是空的"));
            return;
        }
        String playingName = dialog.playingPath == null ? null : baseName(dialog.playingPath.substring(dialog.playingPath.lastIndexOf('/') + 1));
        for (RemoteEntry entry : entries) {
            if (entry.isDirectory) {
                dialog.listLayout.addView(dialog.createRow("DIR", false, entry.name, "文件夹", false, () -> {
                    dialog.navigate(entry.path);
                    return D1.h_2.a;
                }));
                continue;
            }
            String name = entry.name;
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            boolean subtitle = SubtitleEncodings.subtitleExtensions.contains(ext);
            boolean sameName = playingName != null && baseName(name).startsWith(playingName);
            String badge = ext.isEmpty() ? "?" : ext.toUpperCase(Locale.ROOT);
            String detail = SubtitleEncodings.formatSize(entry.size);
            dialog.listLayout.addView(dialog.createRow(badge, subtitle && sameName, name, detail, !subtitle, subtitle ? () -> {
                dialog.dismiss();
                dialog.selectListener.invoke(entry);
                return D1.h_2.a;
            } : null));
        }
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }
}
