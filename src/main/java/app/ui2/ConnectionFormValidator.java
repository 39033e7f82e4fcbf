/*
 * Acts as the connection form's submit action. It first runs BrowserPresenter.probeServerForm over
 * the field views and shared state, then asks the LoadController for a request. With no request,
 * it shows an error in errorText that depends on whether the address is blank. With a request, it
 * removes the runnable held in protocolState from viewModel.mainHandler and starts the load
 * through BrowserPresenter.startShareLoad.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import android.text.Editable;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.remote2.LoadController;
import app.remote2.ServerConfig;
import app.remote2.ShareRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The Ref fields are boxes shared with the code that built this object, so values written into
 * them after construction are the ones invoke sees.
 */
public final class ConnectionFormValidator implements Function0 {
    public final LoadController session;
    public final TextView errorText;
    public final EditText addressInput;
    /**
     * invoke reads its element as a Runnable that may be queued on viewModel.mainHandler. Null
     * means nothing is queued.
     */
    public final Ref.ObjectRef protocolState;
    public final Ref.ObjectRef typeState;
    public final Ref.BooleanRef settings;
    public final CheckBox enableCheck;
    public final Ref.BooleanRef portSettings;
    public final CheckBox passwordCheck;
    public final Ref.ObjectRef userState;
    public final EditText userInput;
    public final EditText passwordInput;
    public final EditText portInput;
    public final EditText pathInput;
    public final String tag;
    public final ServerConfig credential;
    public final Ref.ObjectRef hostState;
    public final BrowserPresenter viewModel;
    public final Ref.ObjectRef taskState;
    public final AutoCompleteTextView hostInput;

    /**
     * Only stores references. The parameter order differs from both the field order and the
     * probeServerForm argument order, so match arguments by name when adding one.
     */
    public ConnectionFormValidator(
            Ref.ObjectRef protocolState,
            Ref.BooleanRef settings,
            CheckBox enableCheck,
            Ref.ObjectRef typeState,
            EditText addressInput,
            Ref.BooleanRef portSettings,
            CheckBox passwordCheck,
            LoadController session,
            Ref.ObjectRef userState,
            EditText userInput,
            EditText passwordInput,
            EditText portInput,
            EditText pathInput,
            String tag,
            ServerConfig credential,
            Ref.ObjectRef hostState,
            BrowserPresenter viewModel,
            TextView errorText,
            Ref.ObjectRef taskState,
            AutoCompleteTextView hostInput) {
        this.session = session;
        this.errorText = errorText;
        this.addressInput = addressInput;
        this.protocolState = protocolState;
        this.typeState = typeState;
        this.settings = settings;
        this.enableCheck = enableCheck;
        this.portSettings = portSettings;
        this.passwordCheck = passwordCheck;
        this.userState = userState;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.portInput = portInput;
        this.pathInput = pathInput;
        this.tag = tag;
        this.credential = credential;
        this.hostState = hostState;
        this.viewModel = viewModel;
        this.taskState = taskState;
        this.hostInput = hostInput;
    }

    @Override
    public final Object invoke() {
        LoadController session = this.session;
        TextView errorText = this.errorText;
        EditText addressInput = this.addressInput;
        BrowserPresenter viewModel = this.viewModel;
        Ref.ObjectRef hostState = this.hostState;
        Ref.ObjectRef taskState = this.taskState;
        AutoCompleteTextView hostInput = this.hostInput;

        // Arguments follow probeServerForm's parameter order. Swapping two arguments of the same
        // type, such as two EditTexts or two ObjectRefs, would still compile.
        BrowserPresenter.probeServerForm(
                this.typeState,
                this.settings,
                this.enableCheck,
                this.userState,
                this.addressInput,
                this.portSettings,
                this.passwordCheck,
                this.session,
                this.protocolState,
                this.userInput,
                this.passwordInput,
                this.portInput,
                this.pathInput,
                this.tag,
                this.credential,
                this.hostState,
                this.viewModel,
                this.errorText,
                this.taskState,
                this.hostInput);

        // No request is built while probeDueAt is null. That case and a null result from
        // nextRequest both end in the error text.
        ShareRequest req = session.probeDueAt != null ? session.nextRequest() : null;
        if (req == null) {
            errorText.setTextColor(-5242848);
            Editable text = addressInput.getText();
            Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
            // isBlank treats whitespace as empty, so an address of "  " gets the fill-in-address
            // text. Any filled address leads to the password text, which notes that guest access
            // also leaves the username empty.
            String msg = StringsKt.isBlank(text) ? "请先填写地址" : "请先填写密码（来宾访问请把用户名也留空）";
            errorText.setText(msg);
        } else {
            // The queued runnable is removed from mainHandler before the load starts, so it does
            // not run after this explicit submit.
            Runnable r = (Runnable) this.protocolState.element;
            if (r != null) {
                viewModel.mainHandler.removeCallbacks(r);
            }
            // startShareLoad receives hostState as its first argument and taskState as its fifth.
            // FocusValidationListener fills those two positions with differently named refs.
            BrowserPresenter.startShareLoad(hostState, session, errorText, viewModel, taskState, hostInput, req);
        }
        return Unit.INSTANCE;
    }
}
