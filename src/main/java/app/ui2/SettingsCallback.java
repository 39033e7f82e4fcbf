/*
 * Implements the single-argument callback, where the argument's type depends on kind. Kinds 0, 2
 * and 3 expect a Boolean, kind 1 a Long, and any other kind a String. Any other type throws
 * ClassCastException.
 */
package app.ui2;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.cover.DispatchTask;
import app.ui.AccountManager;

/** 面板与播放器的单参回调：kind=0/2 切换播放，1 跳转进度，3 切换弹幕显隐，
 *  其余经登录入口发送弹幕文本。 */
public final class SettingsCallback implements Q1.l_2 {

    public final int kind;
    public final DanmakuBar owner;

    public SettingsCallback(DanmakuBar owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object a(Object value) {
        Unit unit = Unit.INSTANCE;
        DanmakuBar owner = this.owner;
        switch (kind) {
            case 0:
                // Kinds 0 and 2 take the same path.
                owner.pauseForPlayback((Boolean) value);
                return unit;
            case 1:
                owner.seekTo((Long) value);
                return unit;
            case 2:
                owner.pauseForPlayback((Boolean) value);
                return unit;
            case 3:
                // Turning danmaku on only sets the flag. Turning it off also stops and hides
                // danmakuView and clears barActive.
                owner.danmakuEnabled = ((Boolean) value).booleanValue();
                if (!owner.danmakuEnabled) {
                    owner.danmakuView.stop();
                    owner.danmakuView.setVisibility(View.GONE);
                    owner.barActive = false;
                }
                return unit;
            default:
                String text = (String) value;
                // A null text fails here, before the gate is reached.
                Intrinsics.checkNotNullParameter(text, "text");
                AccountManager.getGate().runLoggedIn(new DispatchTask(owner, 10, text));
                // Returns TRUE once the send is handed to the gate, whether or not the gate runs
                // it.
                return Boolean.TRUE;
        }
    }
}
