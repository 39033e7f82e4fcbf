/*
 * Text field that clears its own focus when Back is released, before the input method acts on the
 * key, and then defers to the normal pre-IME handling.
 */
package app.playback;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public final class BackAwareEditText extends EditText {
    public BackAwareEditText(Context context) {
        super(context);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 1) {
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
