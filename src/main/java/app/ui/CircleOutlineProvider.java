/*
 * Shapes a view's outline as an oval filling its bounds. makeAvatar pairs it with clip-to-outline
 * so photos show as circles in a square view.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
