/*
 * Builds a confirmation screen inside a titled ScreenLayout: a card with a heading and four
 * label/value rows, an explanatory note, a caption, a rounded input box and two buttons. The first
 * button starts faded. A ConfirmTextWatcher raises its alpha once the trimmed input matches the
 * literal that is also passed to createEditText, and the button's DispatchTask receives the input
 * field. The injected api, listener, executor and callback2 are only stored here.
 */
package app.ui;

import kotlin.Pair;
import app.cover.ApiClient;
import app.cover.DispatchTask;
import app.ui2.ActionTask2;
import app.ui2.ViewFactory;
import club.alreto.subbox.MainActivity;
import collections.ArraySupport;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Executor;

public final class RevokeAccountPage extends ScreenLayout {
  public final ApiClient api;
  public final AccountSession listener;
  public final Executor executor;
  public final ActionTask2 callback2;

  public RevokeAccountPage(
          MainActivity activity,
          ApiClient api,
          AccountSession listener,
          Executor executor,
          ActionTask2 callback2,
          ActionTask2 task) {
    // The last constructor argument, not callback2, goes to ScreenLayout along with the title
    // literal.
    super(activity,"\u6ce8\u9500\u8d26\u6237", task);
    this.api = api;
    this.listener = listener;
    this.executor = executor;
    this.callback2 = callback2;

    LinearLayout content = makeCard();
    content.setPadding(
            getUi().dp(16),
            getUi().dp(16),
            getUi().dp(16),
            getUi().dp(12)
    );

    TextView title = getUi().createStyledText(
            "\u6ce8\u9500\u540e\u4f1a\u53d1\u751f\u4ec0\u4e48",
            15.0f,
            -14997140,
            true
    );
    title.setPadding(0, 0, 0, getUi().dp(6));
    content.addView(title);

    List items = ArraySupport.asList(new Pair[]{
            new Pair("\u6536\u85cf\u3001\u70b9\u8d5e\u3001\u547d\u4e2d\u3001\u4e2a\u4eba\u504f\u79fb",
                    "\u5220\u9664"),
            new Pair("\u53d1\u8fc7\u7684\u8bc4\u8bba",
                    "\u4fdd\u7559\uff0c\u663e\u793a\u4e3a\u300c\u5df2\u6ce8\u9500\u7528\u6237\u300d"),
            new Pair("\u6821\u51c6\u8fc7\u7684\u5b57\u5e55\u504f\u79fb",
                    "\u4fdd\u7559\uff0c\u7f72\u540d\u6539\u4e3a\u533f\u540d"),
            new Pair("\u90ae\u7bb1",
                    "7 天后释放，可重新注册")
    });

    // Each row gives the label and the value zero width with weights 1.0 and 1.2, so the space
    // splits by weight: a 220dp row gives 100dp to the label and 120dp to the value.
    for (Pair pair : (Iterable<? extends Pair>) items) {
      String label = (String) pair.getFirst();
      String value = (String) pair.getSecond();
      LinearLayout row = new LinearLayout(activity);
      row.setPadding(0, getUi().dp(4), 0, getUi().dp(4));
      row.addView(
              ViewFactory.createTextWithDefaults(
                      getUi(), label,
                      13.0f, -10066330, false, 8),
              new LinearLayout.LayoutParams(
                      0, -2, 1.0f
              ))
      ;

      TextView valueView = ViewFactory.createTextWithDefaults(
              getUi(), value, 13.0f, -10066330, false, 8);
      valueView.setGravity(8388613);
      row.addView(valueView, new LinearLayout.LayoutParams(0, -2, 1.2f));
      content.addView(row);
    }
    getContent().addView(content, makeSpacing(8));

    ViewGroup contentView = getContent();
    TextView freezeNote = ViewFactory.createTextWithDefaults(
                    getUi(),
                    "\u63d0\u4ea4\u540e\u6709 7 天冷静期：期间所有设备会退出登录，用这个邮箱重新登录即可撤销。",
                    13f, -10066330, false, 8);
    freezeNote.setPadding(getUi().dp(4), getUi().dp(12), getUi().dp(4), 0);
    freezeNote.setLineSpacing(0f, 1.4f);

    contentView.addView(freezeNote);

    getContent().addView(makeCaption("\u8f93\u5165\u300c\u6ce8\u9500\u300d\u786e\u8ba4"));

    // Its second argument is the same literal that ConfirmTextWatcher mode 0 compares against.
    EditText confirmInput = getUi().createEditText(1, "\u6ce8\u9500");
    float radius = getUi().dp(12);
    int strokeWidth = getUi().dp(2);
    int strokeColor = -1972750;
    // Rounded background with 12dp corners and a 2dp stroke.
    GradientDrawable bgDrawable = new GradientDrawable();
    bgDrawable.setColor(-1);
    bgDrawable.setCornerRadius(radius);
    bgDrawable.setStroke(strokeWidth, strokeColor);
    confirmInput.setBackground(bgDrawable);
    // 46dp tall, with a 6dp gap above.
    LinearLayout.LayoutParams inputParams =
            new LinearLayout.LayoutParams(-1, getUi().dp(46));
    inputParams.topMargin = getUi().dp(6);
    confirmInput.setLayoutParams(inputParams);
    getContent().addView(confirmInput);

    TextView revokeBtn = makeButton(
            "\u6ce8\u9500\u8d26\u6237", 1,
            new DispatchTask(this, 4, confirmInput)
    );
    // Starts at 0.45, the watcher's no-match alpha, so the button looks the same before typing as
    // after a mismatch. The watcher changes only the alpha, not whether the button responds to
    // presses.
    revokeBtn.setAlpha(0.45f);
    confirmInput.addTextChangedListener(new ConfirmTextWatcher(revokeBtn, 0));
    getContent().addView(revokeBtn);

    TextView keepBtn = makeButton(
            "\u518d\u60f3\u60f3", 2,
            new ActionTask(2, this)
    );
    getContent().addView(keepBtn);
  }
}
