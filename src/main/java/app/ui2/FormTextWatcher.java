package app.ui2;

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

    public final R1.m_2 firstRef;

    public final EditText firstInput;

    public final R1.j_2 firstFlag;

    public final CheckBox firstCheckBox;

    public final R1.j_2 secondFlag;

    public final CheckBox secondCheckBox;

    public final R1.m_2 secondRef;

    public final LoadController loadController;

    public final R1.m_2 thirdRef;

    public final EditText secondInput;

    public final EditText thirdInput;

    public final EditText fourthInput;

    public final EditText fifthInput;

    public final String initialText;

    public final ServerConfig serverConfig;

    public final R1.m_2 fourthRef;

    public final BrowserPresenter settingsForm;

    public final TextView textView;

    public final R1.m_2 fifthRef;

    public final AutoCompleteTextView autoCompleteInput;

    public FormTextWatcher(R1.m_2 firstRef, R1.j_2 firstFlag, CheckBox firstCheckBox, R1.m_2 secondRef,
            EditText firstInput, R1.j_2 secondFlag, CheckBox secondCheckBox, LoadController loadController,
            R1.m_2 thirdRef, EditText secondInput, EditText thirdInput, EditText fourthInput, EditText fifthInput,
            String initialText, ServerConfig serverConfig, R1.m_2 fourthRef, BrowserPresenter settingsForm,
            TextView textView, R1.m_2 fifthRef, AutoCompleteTextView autoCompleteInput) {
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
