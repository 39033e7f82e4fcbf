/*
 * Handles soft-keyboard editor actions for the LoginSheet.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
   public final int mode;
   public final LoginSheet host;

   public EditorActionListener(LoginSheet host, int mode) {
      this.mode = mode;
      this.host = host;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      switch(this.mode) {
      // Mode 0 submits the code on any editor action and always consumes it.
      case 0:
         this.host.submitCode();
         return true;
      default:
         // 4 is EditorInfo.IME_ACTION_SEND
         if (actionId == 4) {
            this.host.requestCode();
            return true;
         } else {
            // Returning false leaves every other action to the widget's default handling.
            return false;
         }
      }
   }
}
