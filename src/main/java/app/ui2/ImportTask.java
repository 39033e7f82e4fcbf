/*
 * Carries out one of two jobs on run(), chosen by switchingDown, and reads the constructor's
 * Object arguments as different types for each job. Job 0 sends a JSON array of comments to the
 * DanmakuBar's api, logs any error, and on success posts a BackgroundFetchTask to the bar's
 * handler. The other job receives the result of an earlier subtitle edit as subject and applies
 * the returned subtitle text to the PlayerController's LookupSession, but only if that session
 * still shows the code in raw. It then tells the user with toasts.
 */
package app.ui2;

import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import android.widget.Toast;

import app.log.Logger2;
import app.lookup.LookupSession;
import app.lookup.OffsetTracker;
import app.subtitle.SubtitleParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ImportTask implements Runnable {
    /**
     * Selects the job in run(). The fields are typed Object because each job reads them as
     * different types.
     */
    public final int switchingDown;
    public final Object subject;
    public final String raw;
    public final Object comments;
    public final long timeMillis;

    public ImportTask(Object subject, String raw, Object comments, long timeMillis, int switchingDown) {
        this.switchingDown = switchingDown;
        this.subject = subject;
        this.raw = raw;
        this.comments = comments;
        this.timeMillis = timeMillis;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long timeMillis = this.timeMillis;
        String raw = this.raw;
        Object comments = this.comments;
        Object subject = this.subject;
        switch (this.switchingDown) {
            case 0: {
                DanmakuBar danmakuBar = (DanmakuBar) subject;
                JSONArray array = (JSONArray) comments;
                Object callBackendResult;
                try {
                    // Any throwable from the call is caught and wrapped in a D1.c_2, so run()
                    // never throws and the checks below can test the outcome.
                    callBackendResult = danmakuBar.api.importComments(raw, array, timeMillis);
                } catch (Throwable th) {
                    callBackendResult = new D1.c_2(th);
                }
                Throwable th2 = D1.d_2.a(callBackendResult);
                if (th2 != null) {
                    Logger2.error("browser", "Jable 评论导入失败", th2);
                }
                // The follow-up fetch is posted only when the call returned without throwing.
                if (!(callBackendResult instanceof D1.c_2)) {
                    danmakuBar.handler.post(new BackgroundFetchTask(danmakuBar, raw, 2));
                }
                return;
            }
            default: {
                // subject here is the result of an earlier call: either a D1.c_2 built from an
                // error, or the JSONObject answer.
                boolean failed = subject instanceof D1.c_2;
                PlayerController playerController = (PlayerController) comments;
                if (!failed) {
                    JSONObject caption = (JSONObject) subject;
                    // The id falls back to raw both when the key is missing and, through the next
                    // check, when it is present but empty. Example: {"subtitle_id":""} yields raw.
                    String optString = caption.optString("subtitle_id", raw);
                    if (optString.length() == 0) {
                        optString = raw;
                    }
                    boolean applied = false;
                    // Only apply when the edited subtitle is still the one on screen
                    if (Intrinsics.areEqual(playerController.subtitleMatcher.currentCode, raw)) {
                        String optString2 = caption.optString("vtt");
                        LookupSession entity = playerController.subtitleMatcher;
                        // After the fallback, the id can be empty only when raw itself is empty.
                        if (entity.isReady() && optString.length() != 0) {
                            byte[] bytes = optString2.getBytes(Charsets.UTF_8);
                            List list = SubtitleParser.parseBytes(bytes);
                            // If the text parses to no cues, the session is left untouched and
                            // applied stays false.
                            if (!list.isEmpty()) {
                                entity.results = list;
                                entity.currentCode = optString;
                                // Swapping in new cues also resets the offset tracker and sets
                                // nextAllowedTime to 0, before uiNotifier.b() is called.
                                entity.offsetTracker = new OffsetTracker();
                                entity.nextAllowedTime = 0L;
                                entity.uiNotifier.b();
                                applied = true;
                            }
                        }
                    }
                    if (applied) {
                        playerController.refreshControls();
                        playerController.refreshSubtitleOverlay();
                    }
                    // Toast length 0 is LENGTH_SHORT. On success the message shows timeMillis
                    // through formatSignedSeconds. Otherwise it says the change takes effect once
                    // the video is reopened.
                    Toast.makeText(playerController.activity, applied ? org.bouncycastle.jcajce.provider.digest.a_2.u("已回写 ", SubtitleParser.formatSignedSeconds(timeMillis)) : "已回写，重新打开这条视频后生效", 0).show();
                }
                // This check runs on both paths. A long toast (length 1) appears only when
                // D1.d_2.a finds an error in subject.
                Throwable error = D1.d_2.a(subject);
                if (error != null) {
                    Toast.makeText(playerController.activity, android.support.v4.media.session.a_2.R(error), 1).show();
                }
                return;
            }
        }
    }
}
