/*
 * Process-wide account state kept in static fields: the session, the API client, the current
 * MainActivity and the open login sheet. Other code must assign session, api and activity before
 * calling in. refreshMe, showOverlay and showPendingSnackbar return early while these are unset.
 * getSession and getGate throw instead of returning null. The login sheet and the pending-delete
 * bar are both added to the activity's android.R.id.content view.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;

import app.cover.ActivityTask;
import app.cover.ApiClient;
import app.cover.ConstantSupplier;
import app.cover.MainActivityResults;
import app.state.RequestBuilder;
import app.remote.BackgroundTask;
import app.util.AppUtils;
import app.widget.ClickAction;

import kotlin.UninitializedPropertyAccessException;

/** 账户的全局入口：会话、/me 刷新、登录浮层、注销冷静期提示条。 */
public final class AccountManager {
    public static AccountSession session;
    public static RequestBuilder gate;
    public static ApiClient api;
    /** 当前 MainActivity；浮层和提示条挂到它的 content view 上。 */
    public static MainActivity activity;
    /**
     * Non-null while a login sheet is shown; showOverlay uses it to refuse a second sheet.
     */
    public static LoginSheet overlay;
    public static MainActivityResults avatarPicker;
    public static ActivityTask activityTask;
    public static final D1.e lazyValue;

    static {
        ConstantSupplier supplier = new ConstantSupplier(4);
        lazyValue = new D1.e(supplier);
    }

    /**
     * Throws UninitializedPropertyAccessException until gate is assigned.
     */
    public static RequestBuilder getGate() {
        RequestBuilder g = gate;
        if (g == null) {
            throw new UninitializedPropertyAccessException("lateinit property gate has not been initialized");
        }
        return g;
    }

    public static boolean hasSession() {
        return session != null;
    }

    /** Posts apply to handler, to run only while the session that held token is still the current one (a sign-in or sign-out fetches again). */
    public static void postForSession(android.os.Handler handler, String token, Runnable apply) {
        handler.post(() -> {
            // getSession() is read when the posted code runs, not when it is posted. A token that
            // changed in between skips apply. An unset session throws on the handler's thread.
            if (java.util.Objects.equals(token, getSession().getToken())) {
                apply.run();
            }
        });
    }

    public static AccountSession getSession() {
        AccountSession s = session;
        if (s == null) {
            throw new UninitializedPropertyAccessException("lateinit property session has not been initialized");
        }
        return s;
    }

    public static boolean isPendingDelete() {
        // hasSession() comes first, so getSession() cannot throw here.
        return hasSession() && getSession().isPendingDelete();
    }

    /** 已登录时在后台线程拉一次 /me。 */
    public static void refreshMe() {
        ApiClient store = api;
        if (store == null) return;
        // session != null is checked before getSession(), which would otherwise throw. Signed-out
        // sessions start no request.
        if (session != null && getSession().isSignedIn()) {
            AccountSession s = getSession();
            String token = s.getToken();
            // The token is read on this thread before the worker starts, so the worker holds the
            // token current at the call.
            Thread thread = new Thread(new BackgroundTask(store, s, token, 14));
            // A daemon thread does not keep the JVM alive at exit.
            thread.setDaemon(true);
            thread.setName("me-refresh");
            thread.start();
        }
    }

    /** 弹出登录浮层。没有 Activity、没有 API 客户端或浮层已在时什么都不做。 */
    public static void showOverlay(Q1.a_2 onDismiss) {
        MainActivity context = activity;
        if (context == null) return;
        final ApiClient store = api;
        if (store == null) return;
        // Only one sheet at a time: while overlay is set, further calls do nothing.
        if (overlay != null) return;
        final ViewGroup decor = (ViewGroup) context.findViewById(android.R.id.content);
        if (decor == null) return;
        // getSession() throws if session was never set, even though activity and api are present.
        final LoginSheet sheet = new LoginSheet(context, store, getSession(), new ActionTask(1, onDismiss), new ConstantSupplier(6));
        // overlay is assigned before the view is added, so a reentrant call made during addView
        // already sees the sheet.
        overlay = sheet;
        decor.addView(sheet, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sheet.bringToFront();
        // 从底边滑入。
        View card = sheet.contentLayout;
        // The card starts 320 dp below its final spot and slides to 0 over 180 ms.
        card.setTranslationY(sheet.viewFactory.dp(320));
        card.animate().translationY(0f).setDuration(180L).start();

        sheet.emailInput.requestFocus();
    }

    /** 账户处于注销冷静期时的提示条，贴底显示，4 秒后自动收起。 */
    public static void showPendingSnackbar() {
        MainActivity context = activity;
        if (context == null) return;
        final ConstantSupplier revokeAction = new ConstantSupplier(7);
        final ViewGroup decor = (ViewGroup) context.findViewById(android.R.id.content);
        if (decor == null) return;

        // Any earlier bar, found by its tag, is removed first, so repeated calls leave one bar in
        // the content view.
        final View existing = decor.findViewWithTag("sub_box_pending_snackbar");
        if (existing != null) decor.removeView(existing);

        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setTag("sub_box_pending_snackbar");
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity 16 is CENTER_VERTICAL in Android's Gravity constants.
        layout.setGravity(16);
        layout.setPadding(AppUtils.roundScaled(16, density), AppUtils.roundScaled(6, density), AppUtils.roundScaled(8, density), AppUtils.roundScaled(6, density));
        layout.setMinimumHeight(AppUtils.roundScaled(48, density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-13487566);
        bg.setCornerRadius(AppUtils.roundScaled(8, density));
        layout.setBackground(bg);
        layout.setElevation(AppUtils.roundScaled(6, density));
        layout.setClickable(true);

        TextView msg = new TextView(context);
        msg.setText("账户正在注销冷静期，撤销注销后才能评论和收藏");
        msg.setTextSize(14f);
        msg.setTextColor(-1);
        msg.setLineSpacing(0f, 1.2f);
        // Width 0 with weight 1 lets the message take the leftover width, so the action keeps its
        // wrap-content size at the end of the row.
        layout.addView(msg, new LinearLayout.LayoutParams(0, -2, 1.0f));

        // The same task object is posted for the 4-second dismissal and also passed to the click
        // handler.
        final DispatchTask task = new DispatchTask(decor, 11, layout);

        TextView action = new TextView(context);
        action.setText("去撤销");
        action.setTextSize(14f);
        action.setTextColor(-470992);
        // Style 1 is Typeface.BOLD.
        action.setTypeface(action.getTypeface(), 1);
        action.setGravity(17);
        // The minimum width and height of 48 dp give the action a touch target at least that size.
        action.setMinWidth(AppUtils.roundScaled(48, density));
        action.setMinHeight(AppUtils.roundScaled(48, density));
        action.setPadding(AppUtils.roundScaled(12, density), 0, AppUtils.roundScaled(12, density), 0);
        action.setContentDescription("去撤销");
        action.setOnClickListener(new ClickAction(layout, task, decor, revokeAction, 1));
        layout.addView(action, new LinearLayout.LayoutParams(-2, -2));

        final int marginPx = AppUtils.roundScaled(72, density);
        // Gravity 80 is BOTTOM. The bar spans the width (-1) with 12 dp side margins and sits 72
        // dp above the bottom edge.
        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(-1, -2, 80);
        params.setMargins(AppUtils.roundScaled(12, density), 0, AppUtils.roundScaled(12, density), marginPx);
        decor.addView(layout, params);

        // 4 秒后自动收起。
        layout.postDelayed(task, 4000L);
    }
}
