/*
 * Holds twenty captured references: views, Kotlin Ref boxes, a LoadController, a ServerConfig, an
 * initial string and the owning BrowserPresenter. On each edit it forwards them all to
 * BrowserPresenter.probeServerForm. Ref.ObjectRef and Ref.BooleanRef are mutable boxes held by
 * reference, so anything put in their element between edits is what the next call receives. The
 * watcher computes nothing itself.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import app.remote2.LoadController;
import app.remote2.ServerConfig;

/**
 * Every edit reruns BrowserPresenter.probeServerForm with the same captured views and state. Only
 * afterTextChanged acts; the other two callbacks do nothing.
 */
public final class FormTextWatcher implements TextWatcher {

    /**
     * This box's element is shared with the code that built the watcher; the watcher never reads
     * or writes it.
     */
    public final Ref.ObjectRef firstRef;

    public final EditText firstInput;

    public final Ref.BooleanRef firstFlag;

    public final CheckBox firstCheckBox;

    public final Ref.BooleanRef secondFlag;

    public final CheckBox secondCheckBox;

    public final Ref.ObjectRef secondRef;

    public final LoadController loadController;

    public final Ref.ObjectRef thirdRef;

    public final EditText secondInput;

    public final EditText thirdInput;

    public final EditText fourthInput;

    public final EditText fifthInput;

    /**
     * Fixed at construction and passed unchanged on every call.
     */
    public final String initialText;

    public final ServerConfig serverConfig;

    public final Ref.ObjectRef fourthRef;

    public final BrowserPresenter settingsForm;

    public final TextView textView;

    public final Ref.ObjectRef fifthRef;

    public final AutoCompleteTextView autoCompleteInput;

    /**
     * Only stores its arguments; nothing is read from the views here.
     */
    public FormTextWatcher(Ref.ObjectRef firstRef, Ref.BooleanRef firstFlag, CheckBox firstCheckBox, Ref.ObjectRef secondRef,
            EditText firstInput, Ref.BooleanRef secondFlag, CheckBox secondCheckBox, LoadController loadController,
            Ref.ObjectRef thirdRef, EditText secondInput, EditText thirdInput, EditText fourthInput, EditText fifthInput,
            String initialText, ServerConfig serverConfig, Ref.ObjectRef fourthRef, BrowserPresenter settingsForm,
            TextView textView, Ref.ObjectRef fifthRef, AutoCompleteTextView autoCompleteInput) {
        this.firstRef = firstRef;
        this.firstInput = firstInput;
        this.firstFlag = firstFlag;
        this.firstCheckBox = firstCheckBox;
        this.secondFlag = secondFlag;
        this.secondCheckBox = secondCheckBox;
        this.secondRef = secondRef;
        this.loadController = loadController;
        this.thirdRef = thirdRef;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.fifthInput = fifthInput;
        this.initialText = initialText;
        this.serverConfig = serverConfig;
        this.fourthRef = fourthRef;
        this.settingsForm = settingsForm;
        this.textView = textView;
        this.fifthRef = fifthRef;
        this.autoCompleteInput = autoCompleteInput;
    }

    /**
     * Calls probeServerForm synchronously inside the edit callback, so its cost is paid on each
     * edit. The changed Editable itself is not passed on.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        // Arguments follow the constructor's parameter order, not the field declaration order, and
        // must match probeServerForm's parameters.
        BrowserPresenter.probeServerForm(firstRef, firstFlag, firstCheckBox, secondRef, firstInput, secondFlag,
                secondCheckBox, loadController, thirdRef, secondInput, thirdInput, fourthInput, fifthInput,
                initialText, serverConfig, fourthRef, settingsForm, textView, fifthRef, autoCompleteInput);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
