package app.ui2;

import android.widget.CompoundButton;

/** Kind 1: the subtitle panel's on/off switch; changes made by setSubtitlesEnabled are not reported. */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final ControlBar2 bar;
    public final int kind;

    public CheckedChangeHandler(ControlBar2 bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        ControlBar2 bar = this.bar;
        if (bar.suppressToggle || bar.onSwitchToggle == null) return;
        bar.onSwitchToggle.a(Boolean.valueOf(checked));
    }
}
