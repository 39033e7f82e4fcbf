/*
 * Runs one of the three fixed SourcePickerView rows: it dismisses the picker, then invokes the
 * callback picked by the action code.
 */
package app.ui2;


import kotlin.Unit;
/** A SourcePickerView action row, dispatched on {@code action}: 0 = local video, 1 = network link, 2 = network resource. */
public final class SourceRowAction implements Q1.a_2 {
    public final int action;
    public final SourcePickerView owner;

    public SourceRowAction(SourcePickerView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final Object b() {
        switch (action) {
            case 0: {
                SourcePickerView picker = owner;
                // The callback is read before dismiss, and dismiss runs onDismiss first. The sheet
                // is therefore gone and its dismiss callback done before the chosen source action
                // starts.
                ActionTask task = picker.onLocalVideo;
                picker.dismiss();
                task.invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                SourcePickerView picker = owner;
                ActionTask task = picker.onNetworkLink;
                picker.dismiss();
                task.invoke();
                return Unit.INSTANCE;
            }
            // Any code other than 0 or 1 takes the network-resource path, not just 2.
            default: {
                SourcePickerView picker = owner;
                ActionTask task = picker.onNetworkResource;
                picker.dismiss();
                task.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
