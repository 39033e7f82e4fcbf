/*
 * Sends one text entry for a playback position through the controller's api on whichever thread
 * runs this task, then hands the outcome back through controller.handler: a DanmakuSendResult
 * carrying the response on success, or a PlayerTask of kind 5 after logging when any exception is
 * thrown.
 */
package app.ui2;


import org.json.JSONObject;

import app.log.Logger2;

public final class DanmakuSendTask implements Runnable {
    public final PlayerController host;
    public final String text;
    public final int time;
    public final String key;
    public final int positionMs;

    public DanmakuSendTask(PlayerController host, String text, int time, String key, int positionMs) {
        this.host = host;
        this.text = text;
        this.time = time;
        this.key = key;
        this.positionMs = positionMs;
    }

    public final void run() {
        PlayerController controller = this.host;
        String str = this.text;
        int i = this.time;
        String str2 = this.key;
        int position = this.positionMs;
        try {
            // The api takes time and position first and text and key last, an order unlike the
            // constructor's.
            JSONObject response = controller.api.sendDanmaku(i, position, str, str2);
            controller.handler.post(new DanmakuSendResult(response, str2, position, str, controller, i));
        } catch (Exception e) {
            Logger2.info("danmaku", "发送失败 " + str + " @" + position + "ms：" + e.getMessage());
            controller.handler.post(new PlayerTask(controller, 5));
        }
    }
}
