/*
 * Static account settings that other code reads. privacySwitches lists the privacy toggles, each
 * with a key, a title, an optional hint and a default. reportReasons pairs each report code with
 * its display label. errorMessage turns a failed request into one sentence for the user.
 * privacySwitchMap builds a key-to-Boolean map from privacySwitches and the server's privacy JSON,
 * so the toggle list and the map stay in step.
 */
package app.ui;

import kotlin.Pair;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import app.cover.ApiException;

/** 账户相关的静态配置：隐私开关、举报原因、错误文案。 */
public abstract class AccountConfig {

    /** 服务端偏好开关。 */
    public static final List privacySwitches = E1.j_2.K(new SwitchItem[]{
            new SwitchItem("public_favorites", "公开我的收藏",
                    "默认关闭。打开后，别人在你的主页能看到收藏列表。", false),
            new SwitchItem("show_calibrations", "在主页显示校准记录",
                    "字幕署名「由 you 校准」不受这项影响", true),
            new SwitchItem("allow_mention", "允许别人 @ 我", null, true),
            new SwitchItem("notify_reply", "「回复和 @」通知", null, true),
    });

    /** 举报原因：code + 显示文案。 */
    public static final List reportReasons = E1.j_2.K(new Pair[]{
            new Pair("ad", "广告、引流"),
            new Pair("abuse", "骚扰、辱骂"),
            new Pair("spoiler", "剧透或无关内容"),
            new Pair("illegal", "色情、违法"),
            new Pair("other", "其他（可补充说明）"),
    });

    /** 把接口抛出的异常转成一句人话。[error_code] 优先，其次服务端实际消息。 */
    public static final String errorMessage(String fallback, Throwable t) {
        // A null t also fails the instanceof test, so it gets the network-error sentence, the same
        // as any non-ApiException.
        final ApiException e = t instanceof ApiException ? (ApiException) t : null;
        if (e == null) return "网络不通，稍后再试";
        String code = e.errorCode;
        if (code != null) {
            // Known codes win over the server message. An unknown code falls through to the
            // message check below.
            switch (code) {
                case "report_limit":
                    return "今天举报次数用完了，明天再试";
                case "login_required":
                case "session_revoked":
                    return "请先登录";
                case "rate_limited": {
                    // intValue truncates toward zero, so a line of 30 gives "操作太频繁，30 秒后再试" and a
                    // line of 2.7 gives "… 2 秒后再试".
                    final Number secs = e.line;
                    if (secs != null) {
                        return "操作太频繁，" + secs.intValue() + " 秒后再试";
                    }
                    return "操作太频繁，稍后再试";
                }
                case "block_limit":
                    return "最多屏蔽 500 人";
                default:
                    break;
            }
        }
        String msg = e.getMessage();
        if (msg == null) return fallback;
        // 含中文的服务端文案才直接显示，其余一律落到调用方给的中文兜底句。
        boolean hasCjk = false;
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            // The range U+4E00 up to U+9FFF is the CJK Unified Ideographs block. "请求失败" passes and
            // is shown as is; "Too many requests" fails and the caller's fallback is returned.
            if (c >= '\u4e00' && c < '\ua000') { hasCjk = true; break; }
        }
        return hasCjk ? msg : fallback;
    }

    /** 从服务端返回的 privacy JSON 拼成 {key -> on}，缺省用各开关的默认值。 */
    public static final LinkedHashMap privacySwitchMap(JSONObject privacy) {
        Iterable switches = privacySwitches;
        int capacity = E1.u_2.l0(E1.k_2.N(switches));
        // The capacity never goes below 16, the map's usual starting capacity.
        if (capacity < 16) capacity = 16;
        final LinkedHashMap map = new LinkedHashMap(capacity);
        for (SwitchItem s : (Iterable<SwitchItem>) switches) {
            // A key the server sent overrides the default, using optBoolean, which yields false
            // when the value can't be read as a boolean. A missing key, or a null privacy object,
            // keeps defaultOn. For example, {"allow_mention": false} gives allow_mention=false,
            // public_favorites=false, show_calibrations=true and notify_reply=true.
            Object value = privacy != null && privacy.has(s.key) ? (Object) Boolean.valueOf(privacy.optBoolean(s.key)) : (Object) s.defaultOn;
            map.put(s.key, value);
        }
        return map;
    }
}
