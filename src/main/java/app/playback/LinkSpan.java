/*
 * Clickable span for a url in the comments panel. A tap passes the url, with the panel's activity,
 * api and executor, to CommonUtils.showAccountDialog, and the text is drawn in a fixed color
 * without underline.
 */
package app.playback;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import R.CommonUtils;
import app.ui.HomePage;
import club.alreto.subbox.MainActivity;

public final class LinkSpan extends ClickableSpan {
    public final CommentsPanel owner;
    public final String url;

    public LinkSpan(CommentsPanel panel, String url) {
        this.owner = panel;
        this.url = url;
    }

    @Override
    public final void onClick(View widget) {
        MainActivity owner = this.owner.activity;
        int id = HomePage.TAB_ID;
        CommonUtils.showAccountDialog(owner, this.owner.api, this.owner.executor, this.url);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(-11774328);
        textPaint.setUnderlineText(false);
    }
}
