package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import android.widget.CompoundButton;

/**
 * Both variants do the same thing: they mirror the checkbox state into the shared Ref.BooleanRef holder,
 * so any code holding that holder sees the current state.
 */
public final class CheckedStateListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final int variant;
    public final Ref.BooleanRef $tryPasskey$delegate;

    public CheckedStateListener(Ref.BooleanRef flag, int variant) {
        this.variant = variant;
        this.$tryPasskey$delegate = flag;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                this.$tryPasskey$delegate.element = isChecked;
                break;
            default:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                this.$tryPasskey$delegate.element = isChecked;
                break;
        }
    }
}
