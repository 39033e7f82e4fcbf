/*
 * Builds plain Android views for NAS browsing states: an error card with one or two pill buttons,
 * and a loading skeleton. It also turns a connection exception into a NasFailure that the card can
 * show. classifyFailure joins the messages from the throwable chain into one string and checks it
 * against server status names and numeric reply codes. Only when none of those match does it fall
 * back to the exception types in the chain. Padding, margins and fixed view sizes go through dp,
 * so layouts scale with screen density.
 */
package app.media3;

import kotlin.Pair;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import app.cover.SupplierClickListener;
import app.remote2.ValueMapper;
import sequences.ExceptionChain;
import collections.ListUtils;
import text.StringUtils;

public final class NasViews {
    /**
     * Builds a vertical card with a bold title, an optional message, and a button row. The row
     * holds the primary button from pair and, if pair2 is still set after the mask check, a
     * secondary button. Each pair carries the label first and the click action second. The
     * "error_shown" event is tracked on every call, before any view is built.
     */
    public static final LinearLayout errorPanel(Context context, String title, String message, Pair pair, Pair pair2, String eventKey, String eventDetail, int mask) {
        // Default-argument mask: bit 0x10 means no secondary button was given
        if ((mask & 0x10) != 0) {
            pair2 = null;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        EventTracker.trackEvent("error_shown", eventKey, eventDetail, null);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(1);
        linearLayout.setPadding(dp(context, 20), dp(context, 24), dp(context, 20), dp(context, 24));
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(15.0f);
        textView.setGravity(17);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setTextColor(-4049349);
        linearLayout.addView(textView);
        // isBlank also rejects empty and whitespace-only text, so such a message adds no view and
        // no gap.
        if (message != null && !StringUtils.isBlank(message)) {
            TextView textView2 = new TextView(context);
            textView2.setText(message);
            textView2.setTextSize(13.0f);
            textView2.setGravity(17);
            textView2.setTextColor(-8616794);
            textView2.setPadding(0, dp(context, 6), 0, 0);
            linearLayout.addView(textView2);
        }
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(17);
        // Only the primary click goes through BackgroundTask 11, with the same key and detail as the
        // shown event.
        linearLayout2.addView(button(context, (String) pair.getFirst(), true, new app.cover.BackgroundTask(eventKey, eventDetail, (kotlin.jvm.functions.Function0) pair.getSecond())));
        if (pair2 != null) {
            TextView secondary = button(context, (String) pair2.getFirst(), false, (Q1.a_2) pair2.getSecond());
            // A start margin puts the 10dp gap between the two buttons in both left-to-right and
            // right-to-left layouts.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMarginStart(dp(context, 10));
            linearLayout2.addView(secondary, layoutParams);
        }
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams2.topMargin = dp(context, 14);
        linearLayout.addView(linearLayout2, layoutParams2);
        return linearLayout;
    }

    /** Converts a dp value to pixels. */
    public static final int dp(Context context, int value) {
        // The cast truncates toward zero. At density 2.75, dp(context, 20) is 55 px and
        // dp(context, 1) is 2 px, not 3.
        return (int) (context.getResources().getDisplayMetrics().density * value);
    }

    /**
     * Returns a pill-shaped button. Its corner radius of 18dp equals half its 36dp minimum height.
     * The secondary style uses a different fill and adds a 1dp outline, while both styles share
     * the same text colour. Clicks run task through a SupplierClickListener.
     */
    public static final TextView button(Context context, String label, boolean primary, Q1.a_2 task) {
        TextView textView = new TextView(context);
        textView.setText(label);
        textView.setTextSize(14.0f);
        textView.setGravity(17);
        textView.setTypeface(textView.getTypeface(), 1);
        int fillColor = !primary ? -1 : -470992;
        textView.setTextColor(-14997140);
        textView.setMinHeight(dp(context, 36));
        textView.setPadding(dp(context, 16), 0, dp(context, 16), 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dp(context, 18));
        gradientDrawable.setColor(fillColor);
        if (!primary) {
            gradientDrawable.setStroke(dp(context, 1), -1972750);
        }
        textView.setBackground(gradientDrawable);
        textView.setOnClickListener(new SupplierClickListener(task, 10));
        return textView;
    }

    public static NasFailure classifyFailure(String host, Throwable error) {
        // This one throwable chain feeds both the message text and the type checks below.
        List chain = ExceptionChain.toList(ExceptionChain.generate(error, new ValueMapper(6)));
        ArrayList arrayList = new ArrayList();
        Iterator it = chain.iterator();
        while (it.hasNext()) {
            String message = ((Throwable) it.next()).getMessage();
            // Throwables with no message are skipped rather than joined into the text.
            if (message != null) {
                arrayList.add(message);
            }
        }
        // Messages are joined with single spaces, so a status name from any level of the chain can
        // match.
        String joined = ListUtils.joinToString(arrayList, " ", null, null, null, 62);
        // Locale.ROOT keeps the upper-casing the same in every device language; under a Turkish
        // locale, for example, "i" would upper-case to a different letter.
        String upperCase = joined.toUpperCase(Locale.ROOT);
        // Checks run from most specific to least, and the first match wins. Because auth is
        // checked first, text that also contains a path status still gives AUTH.
        if (StringUtils.contains(upperCase, "STATUS_LOGON_FAILURE", false) || StringUtils.contains(upperCase, "STATUS_WRONG_PASSWORD", false) || StringUtils.contains(upperCase, "STATUS_ACCOUNT_LOCKED", false)) {
            ConnectErrorKind connectErrorKind = ConnectErrorKind.AUTH;
            return new NasFailure(connectErrorKind, "账号或密码不对", "服务器拒绝了登录（不重复尝试，避免被锁）。", "重新输入密码");
        }
        // This is matched on the unmodified text with word boundaries. "530 Login incorrect"
        // (FTP) or "401" (HTTP) match and "5301" does not, but any standalone 530 or 401 anywhere
        // in the chain counts.
        Pattern compile = Pattern.compile("\\b(530|401)\\b");
        if (compile.matcher(joined).find()) {
            ConnectErrorKind connectErrorKind2 = ConnectErrorKind.AUTH;
            return new NasFailure(connectErrorKind2, "账号或密码不对", "服务器拒绝了登录（不重复尝试，避免被锁）。", "重新输入密码");
        } else if (StringUtils.contains(upperCase, "STATUS_BAD_NETWORK_NAME", false)) {
            ConnectErrorKind connectErrorKind3 = ConnectErrorKind.NO_SHARE;
            String title = host.concat(" 上没有这个共享");
            return new NasFailure(connectErrorKind3, title, "检查共享名是否写对，或在 NAS 上确认共享已开启。", "编辑连接");
        } else if (StringUtils.contains(upperCase, "SMB1", false) || StringUtils.contains(upperCase, "SMBV1", false) || StringUtils.contains(upperCase, "STATUS_NOT_SUPPORTED", false) || (StringUtils.contains(upperCase, "NEGOTIATE", false) && (StringUtils.contains(upperCase, "DIALECT", false) || StringUtils.contains(upperCase, "UNSUPPORTED", false)))) {
            return new NasFailure(ConnectErrorKind.PROTOCOL, "NAS 只支持旧的 SMB1 协议", "请在 NAS 上开启 SMB2 或 SMB3 后重试。", "编辑连接");
        } else {
            // PATH comes after PROTOCOL, so text containing both STATUS_NOT_SUPPORTED and
            // STATUS_ACCESS_DENIED is classified as PROTOCOL. A standalone 550 also counts, but
            // 5500 does not.
            if (StringUtils.contains(upperCase, "STATUS_OBJECT_NAME_NOT_FOUND", false) || StringUtils.contains(upperCase, "STATUS_OBJECT_PATH_NOT_FOUND", false) || StringUtils.contains(upperCase, "STATUS_ACCESS_DENIED", false) || Pattern.compile("\\b550\\b").matcher(joined).find()) {
                ConnectErrorKind connectErrorKind4 = ConnectErrorKind.PATH;
                return new NasFailure(connectErrorKind4, "没有访问权限或路径不存在", "检查路径和账号权限。", "编辑连接");
            }
            // The type checks run only when no text check matched. The whole chain is searched for
            // a timeout before any unreachable type is considered. So a ConnectException whose
            // cause is a SocketTimeoutException gives TIMEOUT.
            if (!chain.isEmpty()) {
                Iterator it2 = chain.iterator();
                while (it2.hasNext()) {
                    Throwable th2 = (Throwable) it2.next();
                    if (th2 instanceof SocketTimeoutException ? true : th2 instanceof TimeoutException) {
                        ConnectErrorKind connectErrorKind5 = ConnectErrorKind.TIMEOUT;
                        String title = "连不上 " + host + "：连接超时（10 秒）";
                        return new NasFailure(connectErrorKind5, title, "确认手机和 NAS 在同一个 Wi-Fi，NAS 已开机，SMB 已打开。", "编辑连接");
                    }
                }
            }
            if (!chain.isEmpty()) {
                Iterator it3 = chain.iterator();
                while (it3.hasNext()) {
                    Throwable th3 = (Throwable) it3.next();
                    if ((th3 instanceof UnknownHostException ? true : th3 instanceof NoRouteToHostException) || (th3 instanceof ConnectException)) {
                        ConnectErrorKind connectErrorKind6 = ConnectErrorKind.UNREACHABLE;
                        String title = "连不上 " + host + "：主机不可达";
                        return new NasFailure(connectErrorKind6, title, "确认手机和 NAS 在同一个 Wi-Fi，地址和端口填对了。", "编辑连接");
                    }
                }
            }
            // Anything unmatched, including a chain whose messages are all null, ends as OTHER
            // with host in the title.
            return new NasFailure(ConnectErrorKind.OTHER, "连不上 ".concat(host), "检查网络和 NAS 状态后重试。", "编辑连接");
        }
    }

    /**
     * Returns a rounded block with no size of its own. The caller sets its size through
     * LayoutParams, as loadingSkeleton does.
     */
    public static final View placeholderBlock(Context context) {
        View view = new View(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) dp(context, 8));
        gradientDrawable.setColor(-1117704);
        view.setBackground(gradientDrawable);
        return view;
    }

    /**
     * Adds rows placeholder rows. A count of zero or less returns only the padded, empty
     * container. The content description gives screen readers the loading text while no real
     * content is shown.
     */
    public static final LinearLayout loadingSkeleton(Context context, int rows) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setContentDescription("正在加载");
        linearLayout.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            View avatar = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(1);
            circle.setColor(-1117704);
            avatar.setBackground(circle);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32));
            avatarParams.setMarginEnd(dp(context, 12));
            row.addView(avatar, avatarParams);
            LinearLayout lines = new LinearLayout(context);
            lines.setOrientation(LinearLayout.VERTICAL);
            lines.addView(placeholderBlock(context), new LinearLayout.LayoutParams(dp(context, 120), dp(context, 12)));
            View secondLine = placeholderBlock(context);
            LinearLayout.LayoutParams secondLineParams = new LinearLayout.LayoutParams(-1, dp(context, 12));
            secondLineParams.topMargin = dp(context, 8);
            lines.addView(secondLine, secondLineParams);
            // A width of 0 with weight 1 lets the bar column take whatever width is left after the
            // 32dp avatar and its 12dp margin.
            row.addView(lines, new LinearLayout.LayoutParams(0, -2, 1.0f));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            // Every row gets this margin, the first one too, so the first row starts 22dp below
            // the container top (12dp padding plus 10dp).
            rowParams.topMargin = dp(context, 10);
            linearLayout.addView(row, rowParams);
        }
        return linearLayout;
    }
}
