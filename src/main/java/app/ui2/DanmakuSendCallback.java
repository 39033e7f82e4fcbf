/*
 * Takes a string result, parses it with DanmakuBar.parseJson, and reads the numbers t and d from
 * it. When both are usable, it queues a mode-2 BackgroundTask2 to send the danmaku. Otherwise it
 * shows a toast saying the video has not started.
 */
package app.ui2;

import android.webkit.ValueCallback;
import android.widget.Toast;

import app.ui.BackgroundTask2;

import org.json.JSONObject;

public final class DanmakuSendCallback implements ValueCallback {
    public final DanmakuBar page;
    public final String danmakuId;
    public final String videoId;

    public DanmakuSendCallback(DanmakuBar page, String danmakuId, String videoId) {
        this.page = page;
        this.danmakuId = danmakuId;
        this.videoId = videoId;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String json = (String) value;
        DanmakuBar page = this.page;
        page.getClass();
        JSONObject obj = DanmakuBar.parseJson(json);
        // optLong is narrowed to int, so a value above the int range wraps.
        Integer t = (obj != null && obj.has("t")) ? Integer.valueOf((int) obj.optLong("t")) : null;
        Integer d = (obj != null && obj.has("d")) ? Integer.valueOf((int) obj.optLong("d")) : null;
        // Both keys must be present and d must be above zero, while t may be 0. For example, t=0
        // with d=120 sends, and t=5 with d=0 shows the toast.
        if (t != null && d != null && d > 0) {
            page.executor.execute(new BackgroundTask2(page, danmakuId, d, videoId, t, 2));
            return;
        }
        Toast.makeText(page.activity, "视频还没开始，稍后再发弹幕", Toast.LENGTH_SHORT).show();
    }
}
