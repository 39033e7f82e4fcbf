package app.ui2;

import kotlin.Unit;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.data.SError;

import java.util.ArrayList;
import java.util.List;

/**
 * The API server picker that lies over the settings page: an address field, the saved and built-in
 * addresses (a tap copies one into the field), 取消 and 保存 (ActionTask2 kind 0). ActionTask2 kind 1
 * fills items and shows it.
 */
public final class ServerPanel extends FrameLayout {
    public final SettingsPage page;
    public final LinearLayout contentView;
    public final EditText input;
    public final LinearLayout listView;
    public List<SError> items = new ArrayList<>();

    public ServerPanel(SettingsPage page) {
        super(page.activity);
        this.page = page;
        ViewFactory factory = page.factory;
        setBackgroundColor(0x66000000);
        setClickable(true);
        // A tap on the dimmed area closes the panel without saving.
        setOnClickListener(v -> setVisibility(View.GONE));

        contentView = new LinearLayout(page.activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xFFFFFFFF);
        contentView.setClickable(true);
        contentView.setPadding(factory.dp(20), factory.dp(8), factory.dp(20), factory.dp(16));
        contentView.addView(factory.createTitle("服务器地址"));
        input = factory.createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, "https://");
        contentView.addView(input);
        contentView.addView(factory.createCaption("已保存和内置的地址"));
        listView = new LinearLayout(page.activity);
        listView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(page.activity);
        scroll.addView(listView);
        contentView.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0F));

        LinearLayout buttons = new LinearLayout(page.activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.addView(factory.createCancelButton(() -> {
            setVisibility(View.GONE);
            return Unit.INSTANCE;
        }));
        buttons.addView(factory.createPrimaryButton("保存", () -> {
            new ActionTask2(page, 0).invoke();
            return Unit.INSTANCE;
        }));
        contentView.addView(buttons);

        addView(contentView, new FrameLayout.LayoutParams(factory.dp(320), -1, Gravity.END));
        setVisibility(View.GONE);
    }

    /** Puts the address in use into the field and lists items; the one in use is drawn bold. */
    public final void refresh() {
        String current = page.prefs.apiBase();
        input.setText(current);
        input.setSelection(current.length());
        listView.removeAllViews();
        ViewFactory factory = page.factory;
        for (SError entry : items) {
            TextView row = factory.createStyledText(entry.url, 14.0F, -14997140, entry.url.equals(current));
            row.setPadding(factory.dp(4), factory.dp(12), factory.dp(4), factory.dp(12));
            row.setBackgroundResource(factory.selectableBackgroundId());
            row.setOnClickListener(v -> {
                input.setText(entry.url);
                input.setSelection(entry.url.length());
            });
            listView.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
    }
}
