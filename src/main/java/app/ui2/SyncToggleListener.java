/*
 * Keeps a pair of checkbox flags consistent and then runs a shared callback. The changed box's
 * state goes into flag. Unchecking it also clears the other flag and unchecks the other CheckBox,
 * so the other cannot stay on alone. After each change, the Q1.a_2 held in the sync Ref is
 * invoked. That Ref must be filled before the user can toggle a box, or the uninitialized-property
 * exception is thrown.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class SyncToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final int variant;
    public final android.widget.CheckBox $check;
    public final Ref.BooleanRef $flag$delegate;
    public final Ref.BooleanRef $other$delegate;
    public final Ref.ObjectRef $sync$delegate;

    public SyncToggleListener(Ref.BooleanRef flag, Ref.BooleanRef other, android.widget.CheckBox checkBox, Ref.ObjectRef sync, int variant) {
        this.variant = variant;
        this.$flag$delegate = flag;
        this.$other$delegate = other;
        this.$check = checkBox;
        this.$sync$delegate = sync;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both branches run the same steps, so the variant number changes nothing in behaviour.
        if (this.variant != 0) {
            Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
            this.$flag$delegate.element = isChecked;
            if (!isChecked) {
                Ref.BooleanRef other = this.$other$delegate;
                other.element = false;
                // setChecked fires any listener registered on that box when its state changes, so
                // its own handler also runs.
                this.$check.setChecked(other.element);
            }
            // The callback runs on every toggle, whether the box was checked or unchecked.
            Object obj = this.$sync$delegate.element;
            if (obj != null) {
                ((Q1.a_2) obj).b();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("syncType");
                throw null;
            }
        }
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        this.$flag$delegate.element = isChecked;
        if (!isChecked) {
            Ref.BooleanRef other2 = this.$other$delegate;
            other2.element = false;
            this.$check.setChecked(other2.element);
        }
        Object obj2 = this.$sync$delegate.element;
        if (obj2 != null) {
            ((Q1.a_2) obj2).b();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("syncType");
            throw null;
        }
    }
}
