/*
 * Animator listener for the danmaku input bar. When an animation ends, it gives the input field
 * new linear layout params built from the stored width, height, weight and start margin, then asks
 * the bar to lay out again.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class LayoutAnimListener extends AnimatorListenerAdapter {
    public final DanmakuInputBar owner;
    public final int width;
    public final int height;
    public final float weight;
    public final int marginStart;

    public LayoutAnimListener(DanmakuInputBar danmakuInputBar, int i, int i2, float f, int i3) {
        this.owner = danmakuInputBar;
        this.width = i;
        this.height = i2;
        this.weight = f;
        this.marginStart = i3;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        // A new params object is built each time rather than editing the field's current one, and
        // the start margin is applied to it before it is set.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(this.width, this.height, this.weight);
        layoutParams.setMarginStart(this.marginStart);
        owner.inputField.setLayoutParams(layoutParams);
        owner.requestLayout();
    }
}
