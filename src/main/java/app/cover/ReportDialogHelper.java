/*
 * Builds the problem-report dialog for the activity. The draft description and contact text come
 * from activity.reportDialog, and the dialog's views go back to it through show and dismiss
 * listeners. sendReport does not use the dialog; it opens the given source in playerPage. Both
 * methods depend on late-initialized activity fields and throw if they are not yet set.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import android.text.InputFilter;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.log.DescriptionLimits;
import app.ui.ConfirmTextWatcher;
import app.ui2.DismissListener;
import app.ui2.PlaySource;
import app.ui2.PlayerController;
import app.ui2.ShowListener;
import app.ui2.ViewFactory;

import club.alreto.subbox.MainActivity;

import java.util.List;

public final class ReportDialogHelper {
    public final MainActivity activity;

    public ReportDialogHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void showReportDialog() {
        final HomePageLoader loader = this.activity.reportDialog;
        // reportDialog must already be set up; its owner, context and two stored text fields are
        // read below.
        if (loader == null) Intrinsics.throwUninitializedPropertyAccessException("reportDialog");
        // The loader's owner is the MainActivity that serves as the Context for every view built
        // here.
        final MainActivity dialog = (MainActivity) loader.owner;
        EditText editText = new EditText(dialog);
        editText.setHint("遇到了什么问题？比如在哪个页面、播放什么文件、做了什么操作");
        // 147457 is TYPE_CLASS_TEXT (1) + TYPE_TEXT_FLAG_CAP_SENTENCES (16384) +
        // TYPE_TEXT_FLAG_MULTI_LINE (131072).
        editText.setInputType(147457);
        editText.setMinLines(5);
        editText.setMaxLines(10);
        // 8388659 is Gravity.TOP | Gravity.START (48 + 8388611), so text begins in the top-start
        // corner.
        editText.setGravity(8388659);
        // The description is limited to 2000 characters, and the contact field below to 200.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        editText.setTextColor(-14997140);
        editText.setHintTextColor(-10066330);
        editText.setTextSize(15.0f);
        editText.setBackgroundResource(2131230889);
        ViewFactory viewFactory = (ViewFactory) loader.context;
        editText.setPadding(viewFactory.dp(14), viewFactory.dp(10), viewFactory.dp(14), viewFactory.dp(10));
        // The description is prefilled from the draft kept in loader.etagFile.
        editText.setText((String) loader.etagFile);
        List list = DescriptionLimits.reportKeys;
        // The counter starts from the prefilled draft's length label, so it is correct before the
        // first keystroke. ConfirmTextWatcher kind 1 then follows the edits.
        final TextView tvCountView = ViewFactory.createTextWithDefaults((ViewFactory) loader.context, DescriptionLimits.lengthLabel((String) loader.etagFile), 12.0f, -10066330, false, 8);
        // 8388613 is Gravity.END, so the counter sits at the trailing edge.
        tvCountView.setGravity(8388613);
        final EditText contactInput = viewFactory.createEditText(1, "联系方式（选填）：邮箱 / Telegram 等");
        contactInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        // The contact field is prefilled from loader.refreshing.
        contactInput.setText((String) loader.refreshing);
        final CheckBox attachLog = new CheckBox(dialog);
        attachLog.setText("附带日志");
        // Attaching logs is on by default.
        attachLog.setChecked(true);
        attachLog.setTextColor(-14997140);
        final TextView tvHint = ViewFactory.createTextWithDefaults((ViewFactory) loader.context, "日志只含最近的错误和播放记录，账号密码和令牌已打码。会同时上传设备型号、系统版本和应用版本。", 12.0f, -10066330, false, 8);
        tvHint.setLineSpacing(viewFactory.dp(2), 1.0f);
        // The status line starts empty and is handed to ShowListener below.
        final TextView tvStatus = ViewFactory.createTextWithDefaults((ViewFactory) loader.context, "", 13.0f, -5242848, false, 8);
        editText.addTextChangedListener(new ConfirmTextWatcher(tvCountView, 1));
        LinearLayout layout = new LinearLayout(dialog);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(viewFactory.dp(20), viewFactory.dp(8), viewFactory.dp(20), 0);
        layout.addView(editText, ViewFactory.createMatchWidthParams());
        layout.addView(tvCountView, ViewFactory.createMatchWidthParams());
        layout.addView(contactInput);
        LinearLayout.LayoutParams logParams = ViewFactory.createMatchWidthParams();
        logParams.topMargin = viewFactory.dp(6);
        layout.addView(attachLog, logParams);
        layout.addView(tvHint, ViewFactory.createMatchWidthParams());
        LinearLayout.LayoutParams statusParams = ViewFactory.createMatchWidthParams();
        statusParams.topMargin = viewFactory.dp(6);
        layout.addView(tvStatus, statusParams);
        h.e builder = new h.e(dialog).setTitle("问题反馈");
        // A ScrollView wraps the tall form so that it can scroll on short screens or when the
        // keyboard is open.
        ScrollView scrollView = new ScrollView(dialog);
        scrollView.addView(layout);
        h.e viewBuilder = builder.setView(scrollView);
        // The submit button gets no listener here. The dialog, both inputs, the status line, the
        // checkbox and the loader are handed to ShowListener once the dialog is shown.
        viewBuilder.b("提交", null);
        viewBuilder.a("取消", null);
        final h.f_2 dialogInstance = viewBuilder.create();
        Intrinsics.checkNotNullExpressionValue(dialogInstance, "create(...)");
        // On dismiss, DismissListener receives the loader and both inputs.
        dialogInstance.setOnDismissListener(new DismissListener(loader, editText, contactInput));
        dialogInstance.setOnShowListener(new ShowListener(dialogInstance, editText, contactInput, tvStatus, attachLog, loader));
        Window window = dialogInstance.getWindow();
        if (window != null) {
            // 16 is SOFT_INPUT_ADJUST_RESIZE: the window shrinks for the keyboard, so the
            // scrolling form stays reachable. It is set before show.
            window.setSoftInputMode(16);
        }
        dialogInstance.show();
    }

    public void sendReport(PlaySource playSource) {
        PlayerController playerController = this.activity.playerPage;
        if (playerController == null) Intrinsics.throwUninitializedPropertyAccessException("playerPage");
        // Passes the source straight to the player with true as the second openMedia argument.
        playerController.openMedia(playSource, true);
    }
}
