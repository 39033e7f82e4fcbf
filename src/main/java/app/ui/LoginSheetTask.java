/*
 * Runs LoginSheet work away from the main thread. Modes 0 and 1 request an email code and post the
 * outcome to the main handler as a LoginResultTask, using its resend branch (2) or its first-send
 * branch (1). Other modes scroll the sheet to its bottom.
 */
package app.ui;

public final class LoginSheetTask implements Runnable {
   public final int mode;
   public final LoginSheet host;

   public LoginSheetTask(LoginSheet host, int mode) {
      this.mode = mode;
      this.host = host;
   }

   @Override
   public final void run() {
      switch(this.mode) {
      case 0: {
         LoginSheet sheet = this.host;
         Object result;
         try {
            result = sheet.api.requestEmailCode(sheet.email);
         } catch (Throwable error) {
            // Any failure is wrapped rather than propagated, so the main thread always receives a
            // result.
            result = new D1.c_2(error);
         }

         sheet.mainHandler.post(new LoginResultTask(sheet, result, 2));
         break;
      }
      case 1: {
         LoginSheet sheet = this.host;
         Object result;
         try {
            result = sheet.api.requestEmailCode(sheet.email);
         } catch (Throwable error) {
            result = new D1.c_2(error);
         }

         sheet.mainHandler.post(new LoginResultTask(sheet, result, 1));
         break;
      }
      default: {
         LoginSheet sheet = this.host;
         // Scrolls to the content layout's height, the furthest point the scroll view can reach.
         sheet.scrollView.scrollTo(0, sheet.contentLayout.getHeight());
      }
      }

   }
}
