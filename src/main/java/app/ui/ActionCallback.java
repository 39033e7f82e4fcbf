/*
 * Runs one of three LoginSheet actions from b(), picked by the mode fixed at construction: submit
 * the code, request a code, or close the sheet.
 */
package app.ui;


import kotlin.Unit;
public final class ActionCallback implements Q1.a_2 {
   public final int mode;
   public final LoginSheet host;

   public ActionCallback(LoginSheet host, int mode) {
      this.mode = mode;
      this.host = host;
   }

   @Override
   public final Object b() {
      switch(this.mode) {
      case 0:
         this.host.submitCode();
         return Unit.INSTANCE;
      case 1:
         this.host.requestCode();
         return Unit.INSTANCE;
      // Any mode other than 0 or 1 closes the sheet.
      default:
         this.host.onClose();
         return Unit.INSTANCE;
      }
   }
}
