/*
 * Each kind runs one tap action on the shared DanmakuBar. Kind 0 flips barExpanded and animates
 * barWrapper's layout height between topOffset() and getBarHeight(). The running animator is
 * stored on the panel, so a later tap can cancel it and start from the height already reached.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import app.anim.UpdateListener;

/** 弹幕条的点击：kind=0 展开/收起弹幕条，1 评论对齐，其余展开控制面板。 */
public final class DanmakuToggleListener implements View.OnClickListener {

    public final int kind;
    public final DanmakuBar panel;

    public DanmakuToggleListener(DanmakuBar panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
            /* 点击在收起与展开之间切换 */
            final boolean expand = !panel.barExpanded;
            panel.barExpanded = expand;
            TextView handle = panel.handleView;
            handle.setText("");
            handle.setContentDescription(expand ? "收起弹幕条" : "展开弹幕条");
            panel.updateHandleStyle(expand);
            // 收起时一并收起控制面板
            if (!expand) panel.controlBar.collapseInput();
            View target = panel.barWrapper;
            // getHeight() is 0 before the first layout, which is why the fallback below is needed.
            int measured = target.getHeight();
            /* 尚未测量时按切换前的状态取起始高度 */
            int current = measured > 0 ? measured : (expand ? panel.topOffset() : panel.getBarHeight());
            int endH = expand ? panel.getBarHeight() : panel.topOffset();
            ValueAnimator prev = panel.animator;
            // Cancelling first stops two animators from writing the same height; a tap
            // mid-animation reverses from the current height.
            if (prev != null) prev.cancel();
            // Pins the height to the start value so the first animation frame does not jump.
            target.getLayoutParams().height = current;
            // 用补间动画过渡容器高度
            ValueAnimator anim = ValueAnimator.ofInt(current, endH);
            anim.setDuration(320);
            anim.addUpdateListener(new UpdateListener(1, panel));
            anim.start();
            panel.animator = anim;
            return;
        }
            case 1:
                panel.alignForComments();
                return;
            default:
                panel.setExpanded(true);
                return;
        }
    }
}
