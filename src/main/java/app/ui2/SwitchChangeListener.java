/*
 * Switch listener that forwards a toggle to its target unless the target has flagged the change as
 * its own. In mode 0 it also updates the switch's content description and passes the new state to
 * onAction. In other modes it passes the state to onReset when one is set.
 */
package app.ui2;

import android.widget.CompoundButton;
import android.widget.LinearLayout;


/**
 * The target is a DanmakuInputBar in mode 0 and a ControlBar2 (subtitle panel) otherwise; any other view type
 * fails the cast.
 */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final LinearLayout target;

    public SwitchChangeListener(LinearLayout linearLayout, int i) {
        this.mode = i;
        this.target = linearLayout;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0:
                DanmakuInputBar danmakuInputBar = (DanmakuInputBar) this.target;
                // While updatingShown is true the change is ignored, so a switch set from code
                // during that time neither changes the description nor calls onAction.
                if (!danmakuInputBar.updatingShown) {
                    danmakuInputBar.switchView.setContentDescription(z ? "显示弹幕" : "弹幕已隐藏");
                    danmakuInputBar.onAction.invoke(Boolean.valueOf(z));
                    return;
                }
                return;
            default:
                ControlBar2 subtitlePanel = (ControlBar2) this.target;
                // While suppressToggle is true the change is ignored; a null onReset is skipped as
                // well.
                if (!subtitlePanel.suppressToggle) {
                    Q1.l_2 callback = subtitlePanel.onReset;
                    if (callback != null) {
                        callback.invoke(Boolean.valueOf(z));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
