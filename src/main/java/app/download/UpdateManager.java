/*
 * Checks a backend for newer releases, asks the user to update, downloads the APK, verifies it and
 * hands it to the system installer. Network work runs on one single-thread executor through the
 * queued tasks (HomeRefreshTask, LoadTask, SubtitleTask), while dialogs are built on the caller's
 * thread. Main path: checkForUpdate, then showUpdateDialog, then startDownload, which leads to
 * downloadApk, then installOrVerify, then installApk, then openInstaller. Shared state: checking,
 * downloading, downloadCall and pendingInstall block duplicate work, and the cached dialogs
 * prevent stacked windows. While the static latestRelease is set, the retry and permission dialogs
 * cannot be cancelled.
 */
package app.download;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import app.cover.HomeRefreshTask;
import app.cover.PlayerPrefs;
import app.util.DataApi;
import app.dispatch.NamedThreadFactory;
import app.log.Logger2;
import app.media3.EventTracker;
import app.media3.RangeUpdate;
import app.remote2.ValueMapper;
import app.ui2.AppUtils;
import app.ui2.LoadTask;
import app.ui2.SubtitleTask;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.y_2;
import androidx.core.content.FileProvider;

import club.alreto.subbox.MainActivity;

import e2.t_2;
import e2.u_2;
import e2.z_2;

import widgets.DownloadState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * App 内更新：去后端查新版 → 有则弹窗 → 下载 APK → 校验 → 拉起系统安装器。
 * 签名变了不让覆盖，引导卸载重装或导出设置；缺「安装未知应用」权限时引导授权。
 *
 * 新版本检测和下载放后台线程。
 */
public final class UpdateManager {

    public final MainActivity activity;
    public final ExecutorService executor;
    public final PlayerPrefs settings;
    /**
     * Guard for an in-flight check: checkForUpdate sets it and returns at once while it is true.
     */
    public boolean checking;
    /** The manual check's callback while one is asked for (a tap during the start's silent check joins it). */
    public Q1.l_2 manualToast;
    /**
     * Set on the calling thread before the download task is queued. startDownload reads it
     * together with downloadCall to refuse a second download.
     */
    public volatile boolean downloading;
    public h.f_2 progressDialog;
    public Pair signatureDialog;
    public h.f_2 updateDialog; // 缓存一份，避免弹成重复窗口
    /**
     * Written on the executor thread just before the request runs. It is volatile so startDownload
     * and showUpdateDialog, on the UI side, see that a download is active.
     */
    public volatile i2.i downloadCall;
    /**
     * Remembered by installApk before the permission check, so the file is still known if the
     * permission dialog path is taken.
     */
    public File apkFile;
    /**
     * While true, showUpdateDialog builds no new dialog.
     */
    public boolean pendingInstall;
    public boolean backgroundDownload;
    /**
     * showSignatureChangedDialog clears it, which also lets showUpdateDialog return early.
     */
    public static volatile LabelSource latestRelease; // 必须更新的新版本；非 null 时相关弹窗不可取消

    public final u_2 httpClient;

    public final media.extractor.RemoteServerManager cacheConfig;

    /**
     * Builds the one HTTP client that both fetchReleases and downloadApk use. The builder gets 15-
     * and 30-second settings plus an entry tied to settings' apiBase accessor.
     */
    public UpdateManager(MainActivity activity, PlayerPrefs settings) {
        t_2 clientBuilder = new t_2();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.a(15L, unit);
        clientBuilder.b(30L, unit);
        y_2 apiBase =
                new y_2(
                        0,
                        settings,
                        PlayerPrefs.class,
                        "apiBase",
                        "apiBase()Ljava/lang/String;",
                        0,
                        16);
        clientBuilder.c.add(new j2.a_2(apiBase));
        u_2 client = new u_2(clientBuilder);
        this.activity = activity;
        this.settings = settings;
        this.httpClient = client;
        // 单线程队列：网络检查和下载串行
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(15));
        Context appContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
        // Uses the application context, which outlives the activity that owns this manager.
        media.extractor.RemoteServerManager cacheConfig = new media.extractor.RemoteServerManager();
        cacheConfig.first = appContext;
        DownloadState state = new DownloadState();
        state.minIntervalMs = 500L;
        state.lastPercent = -1;
        state.lastNotifiedAt = -4611686018427387904L;
        cacheConfig.second = state;
        this.cacheConfig = cacheConfig;
    }

    // ── 启动/手动 检查 ─────────────────────────────────────────────────────
    // manual=true 时先提示「正在检查…」；检查本身在后台线程跑
    public final void checkForUpdate(final boolean manual, final Q1.l_2 onToast) {
        // Checked and set on the caller's thread before queueing, so a repeated tap while a check
        // runs does nothing; a tap while the start's silent check runs is told that check's outcome.
        if (checking && (!manual || manualToast != null)) return;
        if (manual) manualToast = onToast;
        // Only manual checks get the immediate toast; automatic checks stay silent at this point.
        if (manual) onToast.a("正在检查…");
        if (checking) return;
        checking = true;
        settings.getClass();
        executor.execute(new HomeRefreshTask(this, manual, onToast, 5));
    }

    // 把 APK 下载到 updates/，带进度回调；按文件大小和 sha256 校验。
    // 断点续传：.part 残留时用 Range 续传，拼完接上去做校验。
    // 出错就抛异常，半成品留着供续传。
    public final void downloadApk(
            String key, LabelSource release, File file, DownloadProgressListener listener)
            throws IOException {
        // Everything is wrapped so any throwable, checked or not, leaves through rethrow unchanged
        // rather than wrapped.
        try {
            File dir = getUpdateDir();
            dir.mkdirs();
            // 我们自个的目录，该清就清：只留目标文件和它的 .part
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.getName().equals(file.getName())
                            && !f.getName().equals(file.getName() + ".part")) f.delete();
                }
            }
            File partial = new File(dir, file.getName() + ".part");
            // Example: release.size 10,000,000 and a 4,000,000-byte .part give t = 4,000,000 and
            // the header bytes=4000000-. A .part of 10,000,000 or more resets t to 0 and is
            // deleted below.
            long t = partial.isFile() ? partial.length() : 0; // 已经下载了多少
            // 不小于总大小就是不对，从头来：
            if (t > 0 && release.size > 0 && t >= release.size) t = 0;
            if (t == 0) partial.delete();

            e2.y_2 response;
            {
                S0.h_2 builder = new S0.h_2();
                builder.t(key);
                // Asks the server and any caches not to store the response, so a resumed range is
                // not served from a stale copy.
                builder.j("cache-control", "no-store");
                // 续传用范围头：从 t 字节往后要
                String range = t > 0 ? "bytes=" + t + "-" : null;
                if (range != null) {
                    builder.j("range", range);
                }
                i2.i call = this.httpClient.a(builder.a());
                // Published before the blocking request, so other code sees an active download
                // during the wait.
                this.downloadCall = call;
                response = call.d();
            }
            try {
                // 416 表示续传位置无效；只有 t>0 且 206 才接着 .part 续传
                RangeUpdate rangeUpdate =
                        t > 0 && response.d == 206
                                ? RangeUpdate.APPEND
                                : response.d == 416
                                        ? RangeUpdate.RANGE_INVALID
                                        : RangeUpdate.RESTART;
                if (rangeUpdate == RangeUpdate.RANGE_INVALID) {
                    partial.delete(); // 会接着 throw，下次是无头下载不走这条
                    throw new DownloadException("续传位置无效");
                }
                // An unsuccessful status throws before the RESTART delete below, so an existing
                // .part is kept for the next attempt.
                if (!response.x()) throw new DownloadException("服务器返回 " + response.d);

                // 206 认（待会儿接 .part 后头），其余是整段 → 要 .part 清掉重开
                boolean appending = rangeUpdate == RangeUpdate.APPEND;
                // A restart both deletes the .part and opens the stream in overwrite mode. An
                // append opens it with append = true so bytes join the existing prefix.
                if (!appending) partial.delete();
                if (appending) {
                    Logger2.info(
                            "update",
                            "从 " + t + " 字节续传 " + release.fileName);
                }
                // 拿 body stream，循环读写
                z_2 body = response.g;
                if (body == null) throw new IOException("没有内容");
                long done = appending ? t : 0;
                long contentLength = body.x();
                // Example: appending from 4,000,000 with a reported body length of 6,000,000 gives
                // total 10,000,000. If the length is unknown (≤ 0), total falls back to
                // release.size.
                long total = contentLength > 0 ? contentLength + done : release.size;
                long lastNotify = 0;
                InputStream input = body.y().u();
                try (InputStream in = input;
                        FileOutputStream out = new FileOutputStream(partial, appending)) {
                    byte[] buf = new byte[65536];
                    int n;
                    while ((n = in.read(buf)) >= 0) {
                        out.write(buf, 0, n);
                        done = done + n;
                        // 每 256KB 报一次进度，别一字节一字节地通知
                        if (done - lastNotify > 256 * 1024) {
                            listener.d(done, total);
                            lastNotify = done;
                        }
                    }
                }
                // Always sends the final count, even when the last stretch stayed under the
                // threshold.
                listener.d(done, total);
                // 流读完了但比预期小：没下完
                if (release.size > 0 && done < release.size) throw new IOException("下载没完成（" + done + " / " + release.size + "）");
                // 比预期还大：删掉，下次从头来
                if (release.size > 0 && done > release.size) {
                    partial.delete();
                    String message =
                            "文件大小不对（" + done + " / " + release.size + "）";
                    throw new VerifyException(message);
                }
                // 没给 sha256 时跳过校验
                String actual = sha256Of(partial);
                String expected = release.sha256;
                // A null expected hash skips this check. The comparison is exact string equality,
                // so the server's hash format must match sha256Of's output.
                if (expected != null && !actual.equals(expected)) {
                    partial.delete();
                    throw new VerifyException("文件校验失败");
                }
            } catch (Throwable th) {
                // 保留部分文件供续传；只断开连接、不删除
                try {
                    throw th;
                } finally {
                    android.support.v4.media.session.a_2.p(response, th);
                }
            }
            android.support.v4.media.session.a_2.p(response, null);
            // Removes any old target first so the rename does not run into an existing file.
            file.delete();
            if (!partial.renameTo(file)) throw new IOException("保存安装包失败");
            Logger2.info("update", "下载完成 " + release.fileName);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads in 64 KB chunks, so an APK is never held in memory whole. The digest bytes are turned
     * into the string that downloadApk and startDownload compare against release.sha256.
     */
    public static String sha256Of(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            FileInputStream input = new FileInputStream(file);
            try {
                byte[] buf = new byte[65536];
                while (true) {
                    int n = input.read(buf);
                    if (n < 0) {
                        break;
                    }
                    digest.update(buf, 0, n);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    android.support.v4.media.session.a_2.p(input, th);
                }
            }
            android.support.v4.media.session.a_2.p(input, null);
            byte[] bytes = digest.digest();
            Intrinsics.checkNotNullExpressionValue(bytes, "digest(...)");
            return E1.h_2.d0(bytes, "", new ValueMapper(25));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // 报错弹窗：可以重试，也可以用浏览器下载
    public final void showRetryDialog(final LabelSource release, final String message) {
        Z1.g_2 classifier = DataApi.classifier;
        settings.getClass();
        final String downloadUrl = DataApi.downloadUrl(release);
        h.e builder = new h.e(activity).setTitle("新版本 " + release.label());
        builder.a.f = message;
        h.b_2 params = builder.a;
        // The dialog can be cancelled only when there is no mandatory release.
        params.m = latestRelease == null;
        // Offers three ways out: retry the same release, open the download URL in a browser, or
        // cancel.
        builder.b("重试", new ReleaseClickListener(this, release, 1));
        StringClickListener browser = new StringClickListener(this, downloadUrl, 0);
        params.k = "用浏览器下载";
        params.l = browser;
        builder.a("取消", new DialogAction(this, 3));
        builder.c();
    }

    // ── 安装 ────────────────────────────────────────────────────────────────
    public final void openInstaller(File file) {
        MainActivity context = this.activity;
        // Files are shared through FileProvider under the authority package name + ".updates",
        // which must match the provider the app declares for this directory.
        Uri parse = FileProvider.getUriForFile(context, context.getPackageName() + ".updates", file);
        Intent intent =
                new Intent("android.intent.action.VIEW")
                        .setDataAndType(parse, "application/vnd.android.package-archive")
                        .addFlags(268435457);
        Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
        try {
            context.startActivity(intent);
            Logger2.info("update", "已打开系统安装器 " + file.getName()); // ← 成功打开了
        } catch (ActivityNotFoundException e) {
            Logger2.warn("update", "打不开系统安装器", e); // ← 打不开系统安装器了
            Toast.makeText(context, "打不开系统安装器", 0).show();
        }
    }

    public final void openInBrowser(String url) {
        MainActivity context = this.activity;
        try {
            context.startActivity(
                    new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(268435456));
        } catch (ActivityNotFoundException e) {
            // A long toast that includes the URL, so the user can open it by hand.
            Toast.makeText(context, "打不开浏览器，请手动打开 " + url, 1).show();
        }
    }

    public final void installApk(final File apkFile) {
        this.apkFile = apkFile;
        // Without permission to install unknown apps, a dialog asks the user to grant it. That
        // dialog can be cancelled only when no mandatory release is pending.
        if (activity.getPackageManager().canRequestPackageInstalls()) {
            openInstaller(apkFile);
            return;
        }
        h.e builder = new h.e(activity).setTitle("版本更新");
        builder.a.f =
                "安装前需要允许 Sub-box「安装未知应用」。\n点「去开启」→ 打开开关 → 返回这里，会自动继续安装。";
        builder.b("去开启", new DialogAction(this, 4));
        boolean cancelable = latestRelease == null;
        h.b_2 dialogParams = builder.a;
        dialogParams.m = cancelable;
        builder.a("取消", new DialogAction(this, 5));
        builder.c();
    }

    // ── 新版本弹窗 ──────────────────────────────────────────────────────────
    public final void showUpdateDialog() {
        // Copies the static field to a local, so a later clear by showSignatureChangedDialog does
        // not affect this dialog.
        final LabelSource release = latestRelease;
        if (release == null) {
            return;
        }
        // Avoids showing a dialog on an activity that is going away.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            Dialog current = this.updateDialog;
            if (current != null && current.isShowing()) {
                return;
            }
            // Skipped while a download is active or an install is pending, so the prompt does not
            // compete with the progress or install flow.
            if (this.downloadCall == null && !this.pendingInstall) {
                h.e builder =
                        new h.e(this.activity).setTitle("有新版本可以更新");
                Z1.g_2 classifier = DataApi.classifier;
                long size = release.size;
                String msg =
                        DataApi.describe(release, size > 0 ? AppUtils.formatFileSize(size) : "")
                                + "\n\n这个版本必须更新后才能继续使用。";
                h.b_2 dialogParams = builder.a;
                dialogParams.f = msg;
                // Never cancelable, because this prompt exists only for a mandatory release.
                dialogParams.m = false;
                // The button gets no listener here. The dialog, this manager and the release go to
                // the show listener instead.
                builder.b("更新", null);
                h.f_2 dialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnShowListener(new DialogShowListener(dialog, this, release));
                this.updateDialog = dialog;
                dialog.show();
            }
        }
    }

    // ── 签名变了 → 弹窗引导：卸旧装新（设置丢一次，数据不丢）或导出 ─────────────────
    public final void showSignatureChangedDialog(final LabelSource release) {
        final PlayerPrefs settings = this.settings;
        // Stores the larger of the saved code and this release's versionCode, so the value never
        // goes down. For example, a saved 120 and a release of 118 leave 120.
        settings.prefs
                .edit()
                .putInt(
                        "updateReinstallCode",
                        java.lang.Math.max(
                                settings.prefs.getInt("updateReinstallCode", 0), release.versionCode))
                .apply();
        // 把待更新版本清了，否则下次 showUpdateDialog 会看到非 null 又弹回来
        if (latestRelease != null) {
            latestRelease = null;
            try {
                h.f_2 current = this.updateDialog;
                if (current != null) current.dismiss();
            } catch (Throwable ignored) {
            }
            this.updateDialog = null;
        }

        Z1.g_2 classifier = DataApi.classifier;
        settings.getClass();
        final String downloadUrl = DataApi.downloadUrl(release);
        String label = release.label();
        Intrinsics.checkNotNullParameter(label, "label");
        String str =
                "新版本 "
                        + label
                        + " 换了签名，不能直接覆盖安装。\n"
                        + "需要先卸载旧版再安装。收藏、点赞、命中在账户里不会丢；"
                        + "本地设置、网络资源的登录信息和下载记录会被清除。";
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(-4049349);
        // 第一行标红
        int firstLineEnd = Z1.i.r0(spannableString, '\n', 0, false, 6);
        spannableString.setSpan(span, 0, firstLineEnd < 0 ? 0 : firstLineEnd, 0);
        h.e builder =
                new h.e(this.activity).setTitle("这一版换了签名");
        builder.a.f = spannableString;
        builder.a.m = true;

        builder.b("我知道了，卸载并安装", new StringClickListener(this, downloadUrl, 1));
        ReleaseClickListener export = new ReleaseClickListener(this, release, 0);
        builder.a.k = "导出设置";
        builder.a.l = export;
        builder.a("稍后", null);
        builder.c();
    }

    public final void startDownload(final LabelSource release) {
        // If a download is already running, this only re-shows a hidden progress dialog, for
        // example after the user chose background download. It returns if that dialog is missing
        // or already visible.
        if (this.downloadCall != null || this.downloading) {
            Dialog existing = this.progressDialog;
            if (existing == null || existing.isShowing()) return;
            existing.show();
            return;
        }
        final File file = new File(getUpdateDir(), release.fileName);
        // An already downloaded file with a matching hash skips the network and goes straight to
        // installation.
        if (release.sha256 != null
                && file.isFile()
                && sha256Of(file).equals(release.sha256)) {
            installOrVerify(file, release);
            return;
        }
        final File partial = new File(getUpdateDir(), release.fileName.concat(".part"));
        long partialLength;
        if (partial.isFile()) {
            partialLength = partial.length();
        } else {
            partialLength = 0;
        }
        // 预估空间大小：不够剩余部分的 1.1 倍就提示
        Object free;
        // If free space cannot be read, the failure is wrapped in D1.c_2 and treated as
        // Long.MAX_VALUE, so the space check passes.
        try {
            free = this.activity.getCacheDir().getUsableSpace();
        } catch (Throwable e) {
            free = new D1.c_2(e);
        }
        Object fallback = free;
        if (free instanceof D1.c_2) {
            fallback = Long.MAX_VALUE;
        }
        long freeBytes = ((Number) fallback).longValue();
        long total = release.size;
        Number neededMb = null;
        // Needs 1.1 times the bytes still missing. Example: total 100 MB with 40 MB in the .part
        // requires 66 MB free. The message rounds the full size, not the remainder, up to whole
        // MB: (total + 1048575) / 1048576.
        if (total <= 0 || freeBytes >= m2.d_2.g(total - partialLength, 0L) * 11 / 10) {
            neededMb = null;
        } else {
            int mb = (int) ((total + 1048575) / 1048576);
            neededMb = Integer.valueOf(mb);
        }
        if (neededMb != null) {
            int required = neededMb.intValue();
            EventTracker.trackEvent("error_shown", "update", "no_space", null);
            showRetryDialog(
                    release,
                    G.h_2.l(
                                    new StringBuilder("需要 "),
                                    required,
                                    " MB 空闲空间")
                            + "，清理一些空间后重试。");
            return;
        }

        // Set before any dialog is built, so a second tap during setup already hits the guard
        // above.
        this.downloading = true;
        ProgressBar bar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(1000);
        // Indeterminate when the size is unknown, since no total exists to scale against.
        bar.setIndeterminate(release.size <= 0);
        TextView status = new TextView(this.activity);
        status.setText("准备下载…");
        TextView note = new TextView(this.activity);
        note.setText("切到后台也会继续下载");
        note.setTextSize(12);
        note.setTextColor(-7697782);
        // 20 dp converted to pixels with the screen density.
        int pad =
                (int)
                        (20
                                * this.activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);
        content.addView(bar);
        content.addView(status);
        content.addView(note);
        h.e builder =
                new h.e(this.activity)
                        .setTitle("新版本 " + release.label() + " 正在下载")
                        .setView(content);
        // Cannot be dismissed by back or outside touch. The only ways out are the cancel and
        // background-download buttons.
        builder.a.m = false;
        builder.a("取消", new DialogAction(this, 1));
        builder.b("后台下载", new DialogAction(this, 2));
        h.f_2 dialog = builder.c();
        this.progressDialog = dialog;
        Z1.g_2 classifier = DataApi.classifier;
        this.settings.getClass();
        final String downloadUrl = DataApi.downloadUrl(release);
        Logger2.info("update", "开始下载 " + release.fileName);
        // The queued task receives the resolved URL, the target file, the dialog, the bar and the
        // status text.
        this.executor.execute(
                new LoadTask(
                        this, downloadUrl, release, file, dialog, bar, status, 2));
    }

    // 服务端标了签名变更就走卸载重装引导，否则交给后台线程处理
    public final void installOrVerify(File file, LabelSource labelSource) {
        // A release flagged by the server never reaches the executor. The user is sent to the
        // uninstall-and-reinstall guide instead.
        if (labelSource.signatureChanged) {
            Logger2.info("update", "服务端标了签名变更 " + labelSource.fileName);
            showSignatureChangedDialog(labelSource);
            return;
        }
        this.executor.execute(new SubtitleTask(this, file, labelSource, 2));
    }

    /** versionCode of this build: only newer releases are offered. */
    public static final int CURRENT_VERSION_CODE = 134;

    /** The newest release newer than this build, or null when there is none. */
    public final LabelSource fetch() throws IOException, JSONException {
        LabelSource newest = null;
        for (Object item : fetchReleases()) {
            LabelSource release = (LabelSource) item;
            if (release.versionCode > CURRENT_VERSION_CODE
                    && (newest == null || release.versionCode > newest.versionCode)) {
                newest = release;
            }
        }
        return newest;
    }

    /**
     * The user stopped the download (the download state is already reset): a required update asks
     * again, any other simply ends.
     */
    public final void onCanceled() {
        Logger2.info("update", "下载已取消");
        if (latestRelease != null) {
            showUpdateDialog();
        }
    }

    public final List fetchReleases() throws IOException, JSONException {
        S0.h_2 builder = new S0.h_2();
        // The host string passes through a helper with '/' before "/v1/apks" is appended.
        builder.t(
                Z1.i.Q0(this.settings.apiBase(), '/') + "/v1/apks");
        builder.j("accept", "application/json");
        builder.j("cache-control", "no-store");
        Y.e request = builder.a();
        e2.y_2 httpResponse = httpClient.a(request).d();
        List list;
        try {
            // An unsuccessful status becomes an IOException. A missing body is parsed as an empty
            // string rather than null.
            if (!httpResponse.x()) {
                throw new IOException("服务器返回 " + httpResponse.d);
            }
            Z1.g_2 classifier = DataApi.classifier;
            z_2 responseBody = httpResponse.g;
            String bodyText = responseBody != null ? responseBody.z() : null;
            list = DataApi.parseReleases(bodyText == null ? "" : bodyText);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                android.support.v4.media.session.a_2.p(httpResponse, th);
            }
        }
        android.support.v4.media.session.a_2.p(httpResponse, null);
        return list;
    }

    public final File getUpdateDir() {
        // Lives under the cache directory, the same place whose free space startDownload checks.
        return new File(this.activity.getCacheDir(), "updates");
    }

    // 原样抛出任意异常，不需要在签名里声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
