package app.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.ui2.DanmakuBar;

/** Animator listener; kind 1 sets the height of the danmaku bar as it expands or collapses. */
public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final DanmakuBar bar;

    public UpdateListener(int kind, DanmakuBar bar) {
        this.kind = kind;
        this.bar = bar;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        View target = bar.barWrapper;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        lp.height = (Integer) animation.getAnimatedValue();
        target.setLayoutParams(lp);
    }
}
