package club.alreto.subbox;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TbDebugTest {
    @Test
    public void dbg() throws Exception {
        ShadowLog.stream = System.out;
        ApiServer server = ApiServer.start(0);
        MainActivity activity = AppRun.start(server);
        String id = server.addSubtitle("ABC-123", "t", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nhi\n");
        String page = "https://video.test/v/abc-123";
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "r1").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", "ABC-123")).toString());
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
            System.out.println("JS " + i + ": " + (js == null ? null : js.substring(0, Math.min(200, js.length()))));
            Thread.sleep(30);
            if (i == 60) {
                for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement el : e.getValue()) sb.append("\n   ").append(el);
                    if (sb.indexOf("app.") >= 0 || sb.indexOf("club.") >= 0) System.out.println("THREAD " + e.getKey().getName() + sb);
                }
            }
        }
        System.out.println("SRV " + server.subtitles.keySet());
        for (ShadowLog.LogItem it : ShadowLog.getLogs()) System.out.println("LOG " + it.tag + " " + it.msg + " " + it.throwable);
        server.stop();
    }
}
