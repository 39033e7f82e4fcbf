/*
 * Dismisses the BottomSheet on every click. Case 0 and the default do the same thing, so the
 * action index given to the constructor changes nothing.
 */
package app.ui2;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int action;
    public final BottomSheet sheet;

    public DelegatingClickListener(BottomSheet bottomSheet, int i) {
        this.action = i;
        this.sheet = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.sheet.dismiss();
                return;
            default:
                this.sheet.dismiss();
                return;
        }
    }
}
