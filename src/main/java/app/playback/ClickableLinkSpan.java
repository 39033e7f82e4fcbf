/*
 * Text span that draws its text underlined and, when tapped, hands the item's timeMs to the
 * callback.
 */
package app.playback;

import android.os.Build;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import compat.TextPaintApi29;

/** 可点链接：带下划线，点了把条目的值交给回调。 */
public final class ClickableLinkSpan extends ClickableSpan {

    public final Callback listener;
    public final NameMatch item;
    public final int color;

    public ClickableLinkSpan(Callback listener, NameMatch item, int color) {
        super();
        this.listener = listener;
        this.item = item;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // Only timeMs is passed on, so the callback never receives the NameMatch itself.
        listener.invoke(item.timeMs);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(true);
        // The underline colour is set only on API 29 and above; older versions still underline but
        // leave the colour as the paint has it.
        if (Build.VERSION.SDK_INT >= 29) {
            TextPaintApi29.setUnderlineColor(paint, color);
        }
    }
}
