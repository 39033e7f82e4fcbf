/*
 * Handles a pick from the mention popup. The chosen entry's name replaces the '@' fragment just
 * before the cursor, its account_id is stored in the panel's replyCache under that name, and the
 * popup closes. Click positions index straight into filtered, so that list must line up with the
 * popup adapter's order.
 */
package app.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import java.util.ArrayList;

import org.json.JSONObject;

import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class MentionClickListener implements AdapterView.OnItemClickListener {
    public final ArrayList filtered;
    public final CommentsPanel panel;
    public final ListPopupWindow popup;

    public MentionClickListener(ArrayList arrayList, CommentsPanel commentsPanel, ListPopupWindow listPopupWindow) {
        this.filtered = arrayList;
        this.panel = commentsPanel;
        this.popup = listPopupWindow;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        JSONObject jSONObject = (JSONObject) this.filtered.get(i);
        String optString = jSONObject.optString("name");
        CommentsPanel commentsPanel = this.panel;
        String obj = commentsPanel.inputField.getText().toString();
        BackAwareEditText backAwareEditText = commentsPanel.inputField;
        // getSelectionStart can return -1, so the cursor is clamped into 0..length before the text
        // is sliced.
        int cursor = AppUtils.coerceInt(backAwareEditText.getSelectionStart(), 0, obj.length());
        // position of the last '@' before the cursor
        int lastAt = Z1.i.v0(Z1.i.M0(cursor, obj), '@', 0, 6);
        // With no '@' before the cursor the text is left unchanged, yet the popup still closes
        // below.
        if (lastAt >= 0) {
            String substring2 = obj.substring(0, lastAt);
            Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
            String substring3 = obj.substring(cursor);
            Intrinsics.checkNotNullExpressionValue(substring3, "substring(...)");
            String replaced = substring2 + "@" + optString + " " + substring3;
            commentsPanel.replyCache.put(optString, jSONObject.optString("account_id"));
            commentsPanel.dirty++;
            backAwareEditText.setText(replaced);
            // Puts the cursor after the inserted name and its trailing space; the +2 counts the
            // '@' and the space. Example: text "hi @jo" with cursor 6 and name john gives lastAt 3
            // and result "hi @john ", so the cursor goes to 4+3+2 = 9, the end.
            int length = optString.length() + lastAt + 2;
            int length2 = replaced.length();
            if (length > length2) {
                length = length2;
            }
            backAwareEditText.setSelection(length);
        }
        this.popup.dismiss();
    }
}
