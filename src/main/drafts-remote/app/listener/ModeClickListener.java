package app.listener;

import android.view.View;
import android.widget.AutoCompleteTextView;

import app.ui2.BrowserPresenter;
import app.ui2.SourcePickerView;

/**
 * A click that does one thing to its target, chosen by mode: 12 runs the target function (a media
 * row's open/play task), 13 opens the share field's drop-down, 14 goes back on the network page,
 * 15 closes the source picker.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ModeClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 12:
                ((kotlin.jvm.functions.Function0) target).invoke();
                return;
            case 13:
                ((AutoCompleteTextView) target).showDropDown();
                return;
            case 14:
                ((BrowserPresenter) target).goBack();
                return;
            case 15:
                ((SourcePickerView) target).dismiss();
                return;
            default:
                throw new IllegalArgumentException("ModeClickListener mode " + mode);
        }
    }
}
