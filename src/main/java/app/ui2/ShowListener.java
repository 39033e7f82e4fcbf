package app.ui2;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.cover.HomePageLoader;

/** 对话框显示后给确认按钮挂上提交逻辑。 */
public final class ShowListener implements DialogInterface.OnShowListener {

    public final h.f_2 dialog;
    public final EditText nameInput;
    public final EditText urlInput;
    public final TextView statusLabel;
    public final CheckBox checkBox;
    public final HomePageLoader syncOptions;

    public ShowListener(h.f_2 dialog, EditText nameInput, EditText urlInput, TextView statusLabel, CheckBox checkBox, HomePageLoader syncOptions) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.urlInput = urlInput;
        this.statusLabel = statusLabel;
        this.checkBox = checkBox;
        this.syncOptions = syncOptions;
    }

    /**
     * Runs on every show. Each time, a new FeedbackSubmitClickListener replaces the button's
     * previous listener. The positive button is read at show time, not in the constructor.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        h.f_2 dialog = this.dialog;
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new FeedbackSubmitClickListener(nameInput, urlInput, button, statusLabel, checkBox, syncOptions, dialog));
    }
}
