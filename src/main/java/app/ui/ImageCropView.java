/*
 * Shows a full-screen black crop screen. A CropOverlayView fills the frame, with a title at the
 * top and a cancel/confirm bar at the bottom. The overlay receives this view, so it can reach the
 * public transform, scale and pivot fields. Cancel and confirm use ActionClickListener in modes 0
 * and 1. complete() ends the screen at most once: it detaches the view, clears the static current
 * reference if it points here, and passes the result bitmap to the callback.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cover.TransformFunction;
import app.ui2.ViewFactory;

public final class ImageCropView extends FrameLayout {
    /**
     * complete clears this only when it still refers to this view, so a different view stored here
     * later is left in place.
     */
    public static ImageCropView current;
    public final Activity activity;
    public final Bitmap source;
    public final TransformFunction callback;
    public final ViewFactory ui;
    public Transform transform;
    public float scale;
    public Circle pivot;
    /**
     * Set by complete so that repeated calls, such as a double tap, invoke the callback only once.
     */
    public boolean finished;

    public ImageCropView(Activity activity, Bitmap bitmap, TransformFunction resultCallback) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bitmap, "source");
        this.activity = activity;
        source = bitmap;
        callback = resultCallback;
        ui = new ViewFactory(activity);
        CropOverlayView overlay = new CropOverlayView(this);
        transform = new Transform(0.0f, 0.0f, 1.0f);
        scale = 1.0f;
        pivot = new Circle(0.0f, 0.0f, 1.0f);

        setBackgroundColor(-16777216);
        setClickable(true);

        // The overlay is added first, so the FrameLayout draws it beneath the title and the button
        // bar.
        addView(overlay, new FrameLayout.LayoutParams(-1, -1));

        // 标题
        TextView title = ui.createStyledText("移动和缩放", 15.0f, -1, true);
        title.setGravity(17);
        title.setPadding(0, ui.dp(28), 0, 0);
        addView(title, new FrameLayout.LayoutParams(-1, -2, 48));

        // 底部操作栏
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(-1, -2, 80);
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setPadding(ui.dp(24), ui.dp(16), ui.dp(24), ui.dp(28));

        TextView cancelBtn = ViewFactory.createTextWithDefaults(ui, "取消", 17.0f, -1, false, 8);
        cancelBtn.setPadding(ui.dp(8), ui.dp(10), ui.dp(8), ui.dp(10));
        cancelBtn.setOnClickListener(new ActionClickListener(this, 0));
        bar.addView(cancelBtn);

        View space = new View(activity);
        // A zero-width, weight-1 spacer pushes the confirm button to the far end of the bar.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1.0f));

        TextView confirmBtn = ui.createStyledText("确定", 17.0f, -470992, true);
        confirmBtn.setPadding(ui.dp(8), ui.dp(10), ui.dp(8), ui.dp(10));
        confirmBtn.setOnClickListener(new ActionClickListener(this, 1));
        bar.addView(confirmBtn);

        addView(bar, bottomParams);
    }

    public final void complete(Bitmap result) {
        if (finished) return;
        finished = true;
        ViewParent parent = getParent();
        ViewGroup viewGroup = null;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        }
        if (viewGroup != null) {
            // The view removes itself from its parent only when that parent is a ViewGroup, so a
            // view that is not attached still completes.
            viewGroup.removeView(this);
        }
        if (ImageCropView.current == this) {
            ImageCropView.current = null;
        }
        // The callback runs after the view is removed and the static reference is cleared, so it
        // sees the screen already gone.
        callback.invoke(result);
    }
}
