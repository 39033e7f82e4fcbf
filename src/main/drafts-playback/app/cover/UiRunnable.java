package app.cover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.remote.RefreshTask;
import app.remote2.RemoteEntry;
import app.subtitle.SubtitleEncodings;
import app.ui2.SubtitlePickerDialog;

/**
 * Shows a folder listing in the subtitle picker (on the main thread): folders open the folder,
 * subtitle files (srt, ass, ssa, vtt) are picked, other files are shown greyed out. A listing for
 * an older request is dropped; a failed one shows its error.
 */
public final class UiRunnable implements Runnable {
    public final SubtitlePickerDialog dialog;
    public final RefreshTask timeout;
    public final int request;
    public final D1.d_2 result;

    public UiRunnable(SubtitlePickerDialog dialog, RefreshTask timeout, int request, D1.d_2 result) {
        this.dialog = dialog;
        this.timeout = timeout;
        this.request = request;
        this.result = result;
    }

    @Override
    public final void run() {
        SubtitlePickerDialog dialog = this.dialog;
        if (dialog.requestId != this.request) {
            return;
        }
        dialog.handler.removeCallbacks(this.timeout);
        dialog.listLayout.removeAllViews();
        Throwable error = D1.d_2.a(this.result.a);
        if (error != null) {
            String message = error.getMessage();
            dialog.listLayout.addView(dialog.createLabel("读取目录失败" + (message != null ? "：" + message : "")));
            return;
        }
        List<RemoteEntry> entries = new ArrayList<>((List<RemoteEntry>) this.result.a);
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
