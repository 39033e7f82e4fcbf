/*
 * Holds two tasks in one class. Mode 0 uploads a personal offset to the server, and mode 1 applies
 * the result of such an upload to a LookupSession. Mode 0 builds a JSON body with offset_ms,
 * updated_at and an optional fp_hash, PUTs it to /v1/me/offsets/ followed by the encoded deviceId,
 * and returns the parsed response. Mode 1 drops results for a stale session generation. Otherwise
 * it clears the in-flight flag, records success or schedules a retry, and notifies the UI. The
 * fields carry different meanings per mode, so read them through the constructor that set them.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.os.SystemClock;

import app.lookup.LookupSession;

import org.json.JSONObject;

// PUT /v1/me/offsets/{key} —— 个人偏移同步
public final class OffsetUploadTask implements Q1.a_2 {
    public final int mode;
    public final int offset;
    public final long updatedAt;
    public final String fpHash;
    public final Object target;
    public final String deviceId;

    /**
     * Mode 0 constructor: offset and updatedAt go into the body, fpHash is added only when
     * non-null, and deviceId becomes the last path segment.
     */
    public OffsetUploadTask(int offset, long updatedAt, String fpHash, ApiClient target, String deviceId) {
        this.mode = 0;
        this.offset = offset;
        this.updatedAt = updatedAt;
        this.fpHash = fpHash;
        this.target = target;
        this.deviceId = deviceId;
    }



    /**
     * Mode 1 constructor: offset is compared with the session's generation and updatedAt is stored
     * as reportedOffsetMs. deviceId is compared with currentCode, and a null fpHash means failure.
     */
    public OffsetUploadTask(final int offset, final LookupSession session, final String fpHash, final long updatedAt, final String deviceId) {

        this.mode = 1;
       this.offset = offset;
       this.target = session;
       this.fpHash = fpHash;
        this.updatedAt = updatedAt;
        this.deviceId = deviceId;

    }

    @Override
    public final Object b() {
        try {
            switch (mode) {
                case 0:


                    JSONObject body = new JSONObject()
                            .put("offset_ms", offset)
                            .put("updated_at", updatedAt);
                    String str = fpHash;
                    if (str != null) {
                        body.put("fp_hash", str);
                    }
                    ApiClient apiClient = (ApiClient) target;
                    final String execute;
                    {
                        String url = ApiClient.encodeUrlPart(deviceId);
                        execute = apiClient.execute(apiClient.buildRequest("PUT", "/v1/me/offsets/".concat(url), body), "个人偏移同步失败");
                    }
                    // The response text is parsed as a JSONObject. A body that is not valid JSON
                    // throws JSONException, which leaves through rethrow unchanged.
                    return new JSONObject(execute);

                default:

                    final LookupSession session = (LookupSession) target;
                   // A result for an older generation is ignored entirely. For example, a result
                   // tagged 3 arriving when generation is 4 leaves requestInFlight, the tracker
                   // and the UI untouched.
                   if (this.offset == session.generation) {
                       // The flag is cleared before the branch, so a new request may start after
                       // both success and failure.
                       session.requestInFlight = false;
                       final String hash = this.fpHash;
                       // A non-null hash counts as success. The reported offset is recorded even when
                       // the hash is empty.
                       if (hash != null) {
                           session.offsetTracker.reportedOffsetMs = updatedAt;
                           // The next report waits for 30 s more watching (LookupSession.fetchIfReady).
                           session.offsetTracker.reportedWatchedMs = session.offsetTracker.watchedMs;
                           // currentCode is replaced only when the Intrinsics.areEqual check against the
                           // requested code passes and the hash is non-empty.
                           if (Intrinsics.areEqual(session.currentCode, deviceId) && hash.length() > 0) {
                               session.currentCode = hash;
                           }
                       } else {
                           // Retry no sooner than 15 seconds after a failed request.
                           session.nextAllowedTime = 15000L + SystemClock.elapsedRealtime();
                       }
                       // The UI is notified after both outcomes, but only when the generation
                       // matched.
                       session.uiNotifier.b();
                   }
                   return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    // Passes checked exceptions (JSONException) through b(), which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
