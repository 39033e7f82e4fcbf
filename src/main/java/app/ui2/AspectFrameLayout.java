/*
 * Gives children a fixed box by swapping both incoming measure specs for EXACTLY specs before
 * FrameLayout measures. When fill is set, the parent's specs pass through unchanged. setFill calls
 * requestLayout so a mode change takes effect on the next layout pass.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 视频层容器：非填充模式下按 16:9 测量，高度不超过屏幕高度的 60%。
 */
public final class AspectFrameLayout extends FrameLayout {
    public boolean fill;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public boolean getFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
        requestLayout();
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fill) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: a 1080 px width gives 9720 / 16 = 607. A 1920 px tall display
        // caps the height at 1152, so 607 is used. The width is taken whatever its mode, so an
        // UNSPECIFIED spec of size 0 yields a 0 x 0 box.
        int ideal = width * 9 / 16;
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
        int height = Math.min(ideal, maxHeight);
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        );
    }
}
