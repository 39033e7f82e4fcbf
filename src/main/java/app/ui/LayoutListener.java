/*
 * Re-runs LoginSheet.applyWindowInsets, passing null, after every global layout pass of the
 * observed view tree.
 */
package app.ui;

import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final LoginSheet host;

   public LayoutListener(LoginSheet host) {
      this.host = host;
   }

   @Override
   public final void onGlobalLayout() {
      this.host.applyWindowInsets(null);
   }
}
