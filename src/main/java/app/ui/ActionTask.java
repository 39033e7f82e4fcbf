/*
 * Bundles several small unrelated callbacks behind one Function0. The kind chosen at construction
 * selects a branch, which casts arg to the type that branch expects and acts on it. Most branches
 * return Unit; kind 7 returns the buffer cache from BufferPool.cacheFor. The two-argument
 * PlaybackController constructor always yields kind 8, with the file as arg.
 */
package app.ui;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import app.cover.ApiClient;
import app.cover.DialogButtonListener;
import app.cover.SubtitleActions;
import app.log.Logger2;
import app.support.BufferPool;
import app.messages.Inbox;
import app.messages.MessageManager;
import app.playback.DiskCache;
import app.collect.CollectFlushTask;
import app.remote2.RemoteFile2;
import app.ui2.PlayNativeOrSystemTask;
import club.lorsaren.player.PlaybackController;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionTask implements Function0 {
    public final int kind;
    public final Object arg;

    public ActionTask(PlaybackController controller, RemoteFile2 file) {
        this.kind = 8;
        this.arg = file;
    }

    public ActionTask(int type, Object data) {
        this.kind = type;
        this.arg = data;
    }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        Object data = this.arg;
        // A kind paired with an arg of the wrong type fails with ClassCastException at the cast.
        switch (kind) {
            case 0:
                ((ProfilePresenter) data).callback.invoke();
                return result;
            case 1:
                // The overlay reference is cleared before the handler runs, and a null handler is
                // allowed.
                AccountManager.overlay = null;
                Function0 handler = (Function0) data;
                if (handler != null) {
                    handler.invoke();
                }
                return result;
            case 2:
                ((RevokeAccountPage) data).callback.invoke();
                return result;
            case 3:
                LoginDeviceSheet sheet = (LoginDeviceSheet) data;
                // Asks for confirmation. Only the positive button runs DialogButtonListener kind 2
                // for the sheet; the null negative listener just dismisses the dialog.
                new AlertDialog.Builder(sheet.getContext())
                        .setTitle("\u9000\u51fa\u5176\u4ed6\u6240\u6709\u8bbe\u5907\uff1f")
                        .setMessage("\u9664\u8fd9\u53f0\u4ee5\u5916\u7684\u8bbe\u5907\u4e0b\u6b21\u8054\u7f51\u65f6\u56de\u5230\u672a\u767b\u5f55\uff0c\u672c\u673a\u6570\u636e\u4fdd\u7559\u3002")
                        .setPositiveButton("\u9000\u51fa", new DialogButtonListener(2, sheet))
                        .setNegativeButton("\u53d6\u6d88", null)
                        .show();
                return result;
            case 4:
                HomePage page = (HomePage) data;
                // Starts ProfileLoader2 kind 1 on the page's executor rather than on the calling
                // thread.
                page.executor.execute(new ProfileLoader2(page, 1));
                return result;
            case 5:
                // Undoes a failed mark-as-read by removing the failed ids from
                // MessageManager.readIds, e.g. readIds {1,2,3} with failures [2,3] leaves {1}.
                // Converting the list to a set first keeps removeAll's membership checks cheap.
                ArrayList failedIds = (ArrayList) data;
                Collection currentRead = MessageManager.readIds;
                Set failedSet = CollectionsKt.toSet(failedIds);
                Intrinsics.checkNotNullParameter(currentRead, "<this>");
                currentRead.removeAll(failedSet);
                Logger2.warn("messages", "标记已读失败，下次拉取以服务端为准", null);
                return result;
            case 6:
                // Restores the given inbox, resets maxId to null and notifies listeners, then
                // tells the user through the callback, which may be null.
                MessageManager.messageState = (Inbox) data;
                MessageManager.maxId = null;
                ApiClient ref = MessageManager.client;
                MessageManager.notifyListeners();
                SubtitleActions cb = MessageManager.callback;
                if (cb != null) {
                    cb.a("没标记成功，已恢复未读，请稍后重试");
                }
                return result;
            case 7:
                PlaybackController ctx = (PlaybackController) data;
                return BufferPool.cacheFor(DiskCache.bufferPool, ctx.activity);
            case 8:
                RemoteFile2 file = (RemoteFile2) data;
                try {
                    // interruptRead errors are swallowed, so the caller gets Unit either way.
                    file.interruptRead();
                } catch (Throwable ignored) {
                }
                return result;
            case 9:
                ((PlayNativeOrSystemTask) data).invoke();
                return result;
            // Any kind not listed above, including negative ones, lands here and expects a
            // CollectFlushTask; lastFlushTime is zeroed before runCollect is called.
            default:
                CollectFlushTask task = (CollectFlushTask) data;
                task.lastFlushTime = 0L;
                task.collector.runCollect();
                return result;
        }
    }
}
