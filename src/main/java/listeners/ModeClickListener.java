package listeners;

import android.view.View;
import android.widget.AutoCompleteTextView;

import app.ui.FavoritesPage;
import app.ui.ScreenLayout;
import app.ui2.BrowserPresenter;
import app.ui2.SourcePickerView;

import kotlin.jvm.functions.Function0;

/**
 * Click listeners that run one action of their target, chosen by mode: 5 the login sheet's "先随便看看"
 * (its close action), 6 the 我的 page's "设置" entry, 7 a page's back arrow, 12 a browser row action,
 * 13 opens the share suggestions, 14 the network page's back button, 15 closes the source picker.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ModeClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 6:
                ((FavoritesPage) target).actionTask.invoke();
                return;
            case 7:
                ((ScreenLayout) target).callback.invoke();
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
                ((Function0) target).invoke();
                return;
        }
    }
}
