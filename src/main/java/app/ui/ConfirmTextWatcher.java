/*
 * Updates a TextView as an input changes, with the behaviour chosen by mode. Mode 0 sets the
 * view's alpha to 1.0 when the StringUtils.trim result equals a fixed literal, and to 0.45
 * otherwise. Any other mode replaces the view's text with DescriptionLimits.lengthLabel of the
 * input, using an empty string for null. The before-change and on-change callbacks do nothing.
 */
package app.ui;

import text.StringUtils;
import app.log.DescriptionLimits;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.List;

public final class ConfirmTextWatcher implements TextWatcher {

  public final int mode;
  public final TextView view;

  public ConfirmTextWatcher(TextView view, int mode) {
    this.mode = mode;
    this.view = view;
  }

  @Override
  public void afterTextChanged(Editable editable) {
    switch (this.mode) {
      case 0:
        this.view.setAlpha(
                StringUtils.trim(String.valueOf(editable)).toString().equals("\u6ce8\u9500") ?
                        1.0f : 0.45f
        );
        return;
      default:
        TextView v = this.view;
        List list = DescriptionLimits.reportKeys;
        v.setText(DescriptionLimits.lengthLabel(editable != null ? editable.toString(): ""));
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    switch (this.mode) {}
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    switch (this.mode) {
    }
  }
}
