/*
 * Reacts only to focus loss. It takes the LoadController's next request, or null when none is due,
 * and passes it to BrowserPresenter.startShareLoad. Gaining focus does nothing.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import app.remote2.LoadController;
import app.remote2.ShareRequest;


public final class FocusValidationListener implements View.OnFocusChangeListener {
    public final LoadController session;
    /**
     * Passed to startShareLoad in the first position, the one ConnectionFormValidator fills with
     * hostState. This class's hostState goes in the position where that class passes taskState, so
     * the same parameter slots carry different names across the two callers.
     */
    public final Ref.ObjectRef settings;
    public final TextView errorText;
    public final BrowserPresenter viewModel;
    public final Ref.ObjectRef hostState;
    public final AutoCompleteTextView hostInput;

    public FocusValidationListener(
            LoadController session,
            Ref.ObjectRef settings,
            TextView errorText,
            BrowserPresenter viewModel,
            Ref.ObjectRef hostState,
            AutoCompleteTextView hostInput) {
        this.session = session;
        this.settings = settings;
        this.errorText = errorText;
        this.viewModel = viewModel;
        this.hostState = hostState;
        this.hostInput = hostInput;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            LoadController session = this.session;
            // A queued probe starts at once. When none is queued, startShareLoad still runs, with a
            // null request.
            ShareRequest req = session.probeDueAt != null ? session.nextRequest() : null;
            BrowserPresenter.startShareLoad(
                    this.settings,
                    this.session,
                    this.errorText,
                    this.viewModel,
                    this.hostState,
                    this.hostInput,
                    req);
        }
    }
}
