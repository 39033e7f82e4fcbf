/*
 * Runs one of three background jobs picked by taskType, and each job ends by posting work to a
 * main-thread handler. The five Object slots mean different things in each case and are cast per
 * case inside run. The first constructor accepts any taskType, and the second always sets it to 1.
 * Each API call is wrapped in a catch that turns a thrown Throwable into a D1.c_2 value, so API
 * and decode failures do not escape run.
 */
package app.ui;

import kotlin.Unit;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cover.ApiClient;
import app.media3.EventTracker;
import app.media3.UiRunnable;
import app.remote2.UiTask;
import common.ByteUtilsKt;
import app.ui2.DanmakuBar;
import app.util.AppUtils;

public final class BackgroundTask2 implements Runnable {
    public final int taskType;

    // taskType 0：download→decode→写缓存→回主线程notify
    // taskType 1：send events through the api, then post the error (if any) to the main thread
    // taskType 2：call the api with the given values, then post the result to the main thread

    public final Object payload;
    public final String text;
    public final Object target;
    public final Object extra;
    public final Object listener;

    /**
     * The caller chooses taskType, and the slots must match the casts made in that case of run.
     */
    public BackgroundTask2(Object payload, String text, Object target, String extra, Object listener, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
        this.text = text;
        this.target = target;
        this.extra = extra;
        this.listener = listener;
    }

    /**
     * Builds an event-reporting task: taskType is fixed at 1 and listener holds the callback list
     * handed to UiRunnable.
     */
    public BackgroundTask2(ApiClient target, JSONArray payload, String text, JSONObject extra, List listener) {
        this.taskType = 1;
        this.target = target;
        this.payload = payload;
        this.text = text;
        this.extra = extra;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Any taskType other than 0 or 1 falls to the default branch, which casts the slots for
        // sending danmaku.
        switch (this.taskType) {
            case 0:
                ApiClient client = (ApiClient) this.target;
                String url = (String) this.extra;
                Object fetchResult;
                try {
                    fetchResult = client.downloadAvatar(url);
                } catch (Throwable t) {
                    fetchResult = new D1.c_2(t);
                }
                // If the download fails or returns null, the task stops here and posts nothing to
                // the main thread.
                byte[] rawBytes = (fetchResult instanceof D1.c_2) ? null : (byte[]) fetchResult;
                if (rawBytes != null) {
                    Object decodeResult;
                    try {
                        // The first decode reads only the image dimensions, so no pixel memory is
                        // allocated for the full-size image.
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length, bounds);
                        int sampleSize = 1;
                        // Doubles the sample size while both halved dimensions stay at least 256.
                        // For example, at 1024x768, size 2 gives 512x384, then 256x192 fails, so
                        // the loop stops at 2.
                        while (bounds.outWidth / (sampleSize * 2) >= 256
                                && bounds.outHeight / (sampleSize * 2) >= 256) {
                            sampleSize *= 2;
                        }
                        int bufLen = rawBytes.length;
                        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
                        decodeOpts.inSampleSize = sampleSize;
                        // The second decode reads the same bytes again, this time downsampled by
                        // sampleSize.
                        Bitmap finalBitmap = BitmapFactory.decodeByteArray(rawBytes, 0, bufLen, decodeOpts);
                        decodeResult = finalBitmap;
                    } catch (Throwable t) {
                        decodeResult = new D1.c_2(t);
                    }
                    // A failed or null decode skips both the cache write and the notification, so
                    // undecodable bytes are never stored.
                    Bitmap bitmap = (decodeResult instanceof D1.c_2) ? null : (Bitmap) decodeResult;
                    if (bitmap != null) {
                        Context context = (Context) this.payload;
                        String mid = this.text;

                        // The cache file gets the original downloaded bytes, not the downsampled
                        // bitmap.
                        AppUtils.writeFileBytes(ByteUtilsKt.getAvatarFile(context, mid), rawBytes);
                        android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
                        String finalUrl = url;
                        AccountSession session = (AccountSession) this.listener;
                        // The notification carries only the URL. The session receives it through a
                        // DispatchTask in mode 3.
                        mainHandler.post(new DispatchTask(session, 3, (Object) finalUrl));
                    }
                }
                return;

            case 1:
                ApiClient apiClient = (ApiClient) this.target;
                JSONArray versionList = (JSONArray) this.payload;
                String statusTag = this.text;
                JSONObject payloadJson = (JSONObject) this.extra;

                Object statusCodeResult;
                try {
                    // Errors from reportEvents are captured, so the callback list is posted on
                    // success and on failure alike.
                    apiClient.reportEvents(versionList, statusTag, EventTracker.pendingName, payloadJson);
                    statusCodeResult = Unit.INSTANCE;
                } catch (Throwable t) {
                    statusCodeResult = new D1.c_2(t);
                }

                Throwable originalError = D1.d_2.a(statusCodeResult);
                android.os.Handler uiHandler = EventTracker.mainHandler;
                List callback = (List) this.listener;

                // The value taken from the result by D1.d_2.a goes to UiRunnable with mode 0 and
                // the callback list, on the handler held by EventTracker.
                uiHandler.post(new UiRunnable(originalError, 0, callback));
                return;

            default:
                // In this branch payload is the DanmakuBar, target is the Integer seek, extra is
                // the context URL and listener is the Integer delay.
                DanmakuBar self = (DanmakuBar) this.payload;
                String key = this.text;
                Integer seek = (Integer) this.target;
                String contextUrl = (String) this.extra;
                Integer actionDelayMs = (Integer) this.listener;

                Object danmuResult;
                try {
                    // The argument order differs from the slot order: seek, delay, key, then
                    // context URL.
                    danmuResult = self.api.sendDanmaku(seek, actionDelayMs, key, contextUrl);
                } catch (Throwable t) {
                    danmuResult = new D1.c_2(t);
                }

                // The result, or the captured error, goes to UiTask on the bar's main handler.
                self.mainHandler.post(new UiTask(danmuResult, key, actionDelayMs, self, contextUrl, seek));
                return;
        }
    }
}
