/*
 * A LinearLayout whose measured height never exceeds the owning BottomSheet's maxHeight.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;

import club.alreto.subbox.MainActivity;

public final class MaxHeightLayout extends LinearLayout {
    public final BottomSheet sheet;

    public MaxHeightLayout(BottomSheet bottomSheet, MainActivity mainActivity) {
        super(mainActivity);
        this.sheet = bottomSheet;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Limit the height to the sheet's maximum height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.sheet.maxHeight, Integer.MIN_VALUE));
    }
}
