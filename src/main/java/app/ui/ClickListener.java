/*
 * Routes view clicks to LoginSheet actions by a mode chosen at construction. Mode 1 queues a
 * background code resend, and the other modes switch to the email step, close the sheet or focus
 * the code input.
 */
package app.ui;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
   public final int mode;
   public final LoginSheet host;

   public ClickListener(LoginSheet host, int mode) {
      this.mode = mode;
      this.host = host;
   }

   @Override
   public final void onClick(View it) {
      switch(this.mode) {
      case 0:
         this.host.showEmailStep();
         break;
      case 1:
         // Taps are ignored while the resend countdown is still running or a request is already in
         // flight.
         if (this.host.resendSeconds > 0 || this.host.submitting) {
            return;
         }

         LoginSheet sheet = this.host;
         // submitting is set before the task is queued, so a rapid second tap returns early
         // instead of queuing a duplicate request. LoginSheetTask mode 0 posts LoginResultTask
         // mode 2, which clears the flag again.
         sheet.submitting = true;
         sheet.executor.execute(new LoginSheetTask(sheet, 0));
         break;
      case 2:
         this.host.showEmailStep();
         break;
      case 3:
         this.host.onClose();
         break;
      case 4:
         this.host.onClose();
         break;
      default:
         this.host.focusCodeInput();
      }

   }
}
