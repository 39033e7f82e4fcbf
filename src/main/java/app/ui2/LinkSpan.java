/*
 * Styles a clickable text span as bold, in a fixed color with no underline, and on click opens the
 * account overlay with no callback.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.ui.AccountManager;

public final class LinkSpan extends ClickableSpan {
    @Override
    public final void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        ds.setColor(-14997140);
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }

    @Override
    public final void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        AccountManager.showOverlay((Q1.a_2) null);
    }
}
