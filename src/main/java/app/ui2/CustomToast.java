/*
 * Shows one short-lived pill at the bottom of the activity content view, with an optional retry
 * action. The static currentToast holds the latest pill. Each show removes the previous pill,
 * measures the new one against a width cap, adds it, and posts a kind-0 DispatchRunnable on the
 * main-looper handler. That runnable removes the view only if it is still currentToast, so an
 * older timer never removes a newer pill.
 */
package app.ui2;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;
import app.cover.SupplierClickListener;

/** 底部上浮的轻提示：宽度随文字自适应，过长时中间省略；无重试按钮时 2.5s 后自动移除，
 *  带重试按钮时 4s。同一时间只显示一条。 */
public abstract class CustomToast {

    /**
     * Shared by all calls; it is read and replaced on the main thread, where the removal runnable
     * is also posted.
     */
    public static LinearLayout currentToast;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(MainActivity activity, String message, Q1.a_2 onRetry) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Without a content view nothing is shown and currentToast keeps its old value.
        if (root == null) return;
        float d = activity.getResources().getDisplayMetrics().density;

        // The previous pill is detached from whatever parent it has; its pending timer later finds
        // it is no longer currentToast and does nothing.
        View previous = currentToast;
        if (previous != null) {
            ViewParent parent = previous.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(previous);
            }
        }

        LinearLayout toast = new LinearLayout(activity);
        toast.setOrientation(LinearLayout.HORIZONTAL);
        toast.setGravity(Gravity.CENTER_VERTICAL);
        int padH = (int) (16 * d), padV = (int) (10 * d);
        toast.setPadding(padH, padV, padH, padV);
        // 深色半透明胶囊背景
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xEB0E1F52);
        // The pixel radius is truncated to an int before it is stored as a float, and the same
        // value is reused for the line spacing below.
        float radius = (int) (20 * d);
        bg.setCornerRadius(radius);
        toast.setBackground(bg);
        toast.setElevation((int) (6 * d));

        TextView tv = new TextView(activity);
        tv.setText(message);
        tv.setTextSize(14);
        tv.setTextColor(0xFFFFFFFF);
        tv.setLineSpacing(radius - tv.getTextSize() * 1.17F, 1.0F);
        // 单行，过长时中间省略
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // Width 0 with weight 1 lets the text shrink to the room left beside the retry action, so
        // long text is ellipsized rather than pushing the action out.
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tlp.weight = 1;
        toast.addView(tv, tlp);

        if (onRetry != null) {
            TextView action = new TextView(activity);
            action.setText("重试");
            action.setTextSize(14);
            action.setTypeface(Typeface.DEFAULT_BOLD);
            action.setTextColor(0xFFF8D030);
            // 加大触摸区域，负边距抵消，不撑高胶囊
            int actPad = (int) (12 * d), actExtra = (int) (4 * d);
            // Padding is 12dp on the left, top and bottom but only 4dp on the right, which keeps
            // the action close to the pill's right edge.
            action.setPadding(actPad, actPad, actExtra, actPad);
            action.setOnClickListener(new SupplierClickListener(onRetry, 12));
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Negative margins equal to the vertical padding cancel it, so the larger touch area
            // does not add height to the pill.
            alp.topMargin = alp.bottomMargin = -actPad;
            toast.addView(action, alp);
        }

        // The cap is the smaller of 340dp and the root width less 16dp on each side. Example at
        // density 3 with a 1080 px root: maxW 1020, rootW 984, so cap is 984.
        int maxW = (int) (340 * d), rootW = root.getWidth() - (int) (32 * d);
        int cap = Math.min(maxW, rootW);
        // AT_MOST measures the pill at its natural width, no wider than the cap; height is
        // unconstrained.
        toast.measure(View.MeasureSpec.makeMeasureSpec(cap, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        // The fixed width from the measurement makes the pill hug short text, and min keeps it
        // within the cap.
        int w = Math.min(toast.getMeasuredWidth(), cap);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                w, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 距底 84dp
        flp.bottomMargin = (int) (84 * d);
        root.addView(toast, flp);
        currentToast = toast;

        // The runnable holds this exact view, which its identity check compares against
        // currentToast.
        handler.postDelayed(new DispatchRunnable(0, toast), onRetry != null ? 4000L : 2500L);
    }
}
