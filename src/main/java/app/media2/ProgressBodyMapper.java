/*
 * Callback applied to a request JSONObject that adds either the position or the playback state
 * fields, reading PlaybackReporter's volatile fields at the moment it runs.
 */
package app.media2;

import org.json.JSONObject;

/**
 * 填充进度上报的请求体：mode 0 写入当前位置（毫秒 × 10000 换算成 ticks），
 * 其他 mode 写入暂停状态、可拖动与播放方式。
 */
public final class ProgressBodyMapper implements Q1.l_2 {
    public final int mode;
    public final PlaybackReporter reporter;

    public ProgressBodyMapper(PlaybackReporter playbackReporter, int mode) {
        this.mode = mode;
        this.reporter = playbackReporter;
    }

    @Override
    public Object a(Object arg) {
        try {
            JSONObject body = (JSONObject) arg;
            switch (mode) {
                case 0: {
                    // Position is scaled by 10000; e.g. if m2.d_2.g yields 1500 the body gets
                    // PositionTicks 15000000. put returns the same object, so the body passed in
                    // is what comes back.
                    JSONObject result = body.put("PositionTicks", m2.d_2.g(this.reporter.positionMs, 0L) * 10000L);
                    return result;
                }
                default: {
                    JSONObject result = body.put("IsPaused", this.reporter.paused).put("CanSeek", true)
                            .put("PlayMethod", "DirectStream");
                    return result;
                }
            }
        } catch (Throwable error) {
            // JSONException is checked and a cannot declare it, so it is rethrown without
            // wrapping.
            throw rethrow(error);
        }
    }

    /** 不经包装地抛出受检异常。 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
