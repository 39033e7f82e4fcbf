/*
 * Holds two tasks in one class, selected by the constructor used. Mode 0 posts device_id,
 * anon_user_id and any non-empty offsets array to /v1/me/merge and returns the parsed JSON
 * response. Mode 1 handles an item chosen in a BrowserPresenter. A directory is pushed onto browse
 * history and opened; a non-directory item with a stream URL is sent as a PlaySource report. The
 * data and context fields hold different types per mode and are cast back in b().
 */
package app.cover;

import kotlin.Pair;
import kotlin.Unit;
import app.lookup.MediaHintParser;
import app.lookup.MediaHints;
import app.media2.Item;
import app.ui2.PlaySource;
import app.ui2.BrowserPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncTask implements Q1.a_2 {
    public final int mode;
    public final String deviceId;
    public final String userId;
    public final Object data;
    public final Object context;

    /**
     * Mode 0 constructor: deviceId, userId and data may each be null; only non-null values reach
     * the request body.
     */
    public SyncTask(String deviceId, String userId, JSONArray data, ApiClient owner) {
        this.mode = 0;
        this.deviceId = deviceId;
        this.userId = userId;
        this.data = data;
        this.context = owner;
    }


    /**
     * Mode 1 constructor: str and str2 are kept in deviceId and userId and later pushed as a pair
     * onto browseHistory.
     */
    public SyncTask(final Item item, final BrowserPresenter mPanel2, final String str, final String str2) {
        this.mode = 1;

        this.data = item;
        this.context = mPanel2;
        this.deviceId = str;
        this.userId = str2;
    }

    @Override
    public final Object b() {
        try {
            switch (mode) {
                case 0:
                    final String str = this.deviceId;

                    final String str2 = this.userId;

                    JSONArray array = (JSONArray) this.data;

                    final ApiClient apiClient = (ApiClient) this.context;
                    // Keys are added only for non-null values, so a call with every value null
                    // posts an empty object.
                    final JSONObject jSONObject = new JSONObject();
                    if (str != null) {
                        jSONObject.put("device_id", str);
                    }
                    if (str2 != null) {
                        jSONObject.put("anon_user_id", str2);
                    }
                    if (array != null) {
                        JSONArray array2 = array;
                        // An empty array is treated like null. For example, length 0 sets array to
                        // null and no "offsets" key is written, while an array of length 3 is sent
                        // as is.
                        if (array2.length() <= 0) {
                            array = null;
                        }
                        if (array != null) {
                            jSONObject.put("offsets", array);
                        }
                    }
                    String text = apiClient.execute(apiClient.buildPost("/v1/me/merge", jSONObject), "同步本机数据失败");
                    // The response text is parsed as a JSONObject. Invalid JSON throws
                    // JSONException, which passes out unchecked through rethrow.
                    return new JSONObject(text);


                default:


                    final Item item = (Item) this.data;

                    final BrowserPresenter mPanel2 = (BrowserPresenter) this.context;
                    final String title = item.title;
                    // Directories are opened and other items are reported for playback. A
                    // non-directory item with a null streamUrl does nothing and still returns
                    // Unit.
                    if (item.isDirectory) {
                        String str4 = this.deviceId;

                        String userId2 = this.userId;

                        // The two strings go onto browseHistory before the folder opens, so the
                        // entry exists once openDlnaFolder runs.
                        mPanel2.browseHistory.addLast(new Pair(str4, userId2));
                        mPanel2.openDlnaFolder(item.objectId, title);

                    } else {
                        String str5 = item.streamUrl;
                        if (str5 != null) {
                            // The hints come from the title alone. The null and the fixed numbers
                            // passed to fromFileName and PlaySource are the same on every call.
                            MediaHints hints = MediaHintParser.fromFileName(title, null, 6);
                            PlaySource source = new PlaySource(str5, title, null, hints, 16);
                            mPanel2.settings.sendReport(source);
                        }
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
