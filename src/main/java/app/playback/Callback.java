/*
 * One Function1 callback type whose int mode picks the CommentsPanel reaction: dim or undim the
 * send button, forward an id to the panel's optional link callback, or refresh after a true
 * result. Every branch returns Unit.
 */
package app.playback;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class Callback implements Function1 {
    public final int mode;
    public final CommentsPanel panel;

    public Callback(CommentsPanel commentsPanel, int i) {
        this.mode = i;
        this.panel = commentsPanel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                View send = this.panel.sendButton;
                Intrinsics.checkNotNullParameter(send, "view");
                // A true value gives full opacity and false gives 0.4, so the button stays visible
                // either way.
                send.setAlpha(booleanValue ? 1.0f : 0.4f);
                return Unit.INSTANCE;
            case 1:
                Long l = (Long) obj;
                l.longValue();
                // linkCallback is optional, and with none set the id is dropped silently.
                Function1 callback = this.panel.linkCallback;
                if (callback != null) {
                    callback.invoke(l);
                    break;
                }
                break;
            case 2:
                // Mode 2 and every other value behave the same: only a true result triggers the
                // reload, and false does nothing.
                if (((Boolean) obj).booleanValue()) {
                    this.panel.refresh();
                    // The blocked user's danmaku go too.
                    this.panel.reloadDanmaku();
                    break;
                }
                break;
            default:
                if (((Boolean) obj).booleanValue()) {
                    this.panel.refresh();
                    // The blocked user's danmaku go too.
                    this.panel.reloadDanmaku();
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
