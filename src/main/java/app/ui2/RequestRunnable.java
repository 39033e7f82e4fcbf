/*
 * Sends one feedback report and passes the outcome back to the UI thread. It optionally compresses
 * the log tail, normalises the description and contact, adds the signed-in user's id, and calls
 * ApiClient.submitReport. The return value, or any Throwable wrapped in D1.c_2, is given to a
 * UiTask posted through the owning activity's runOnUiThread.
 */
package app.ui2;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.cover.ApiClient;
import app.cover.HomePageLoader;
import app.log.LogGzip;
import app.log.Logger2;
import app.remote2.UiTask;
import app.ui.AccountManager;

import club.alreto.subbox.MainActivity;

import org.json.JSONObject;

public final class RequestRunnable implements Runnable {
   public final HomePageLoader service;
   public final boolean attachLog;
   /**
    * host holds the description text and path holds the contact text, as run reads them back.
    */
   public final String host;
   public final String path;
   public final JSONObject extras;
   public final EditText inputField;
   public final h.f_2 dialog;
   public final Button button;
   public final TextView statusView;

   public RequestRunnable(HomePageLoader service, boolean attachLog, String host, String path, JSONObject extras, EditText inputField, h.f_2 dialog, Button button, TextView statusView) {
      this.service = service;
      this.attachLog = attachLog;
      this.host = host;
      this.path = path;
      this.extras = extras;
      this.inputField = inputField;
      this.dialog = dialog;
      this.button = button;
      this.statusView = statusView;
   }

   @Override
   public final void run() {
      String description = this.host;
      String contact = this.path;
      JSONObject extras = this.extras;
      HomePageLoader service = this.service;
      boolean attachLog = this.attachLog;
      Object result;
      try {
         byte[] log;
         if (attachLog) {
            // The log tail is read and compressed only when the user chose to attach it, and
            // otherwise null is sent.
            log = LogGzip.compressToLimit(Logger2.readLogTail());
         } else {
            log = null;
         }

         ApiClient apiClient = (ApiClient)service.source;
         String trimmedDescription = Z1.i.O0(description).toString();
         String trimmedContact = Z1.i.O0(contact).toString();
         // A contact that is empty after Z1.i.O0 is sent as null rather than as an empty string.
         String contactOrNull = trimmedContact.length() == 0 ? null : trimmedContact;
         // A user id is included only when a session exists and reports being signed in, and null
         // is passed otherwise.
         result = apiClient.submitReport(trimmedDescription, contactOrNull, extras, log, AccountManager.hasSession() && AccountManager.getSession().isSignedIn() ? AccountManager.getSession().getUserId() : null);
      } catch (Throwable e) {
         result = new D1.c_2(e);
      }

      Activity activity = (MainActivity)service.owner;
      UiTask runnable = new UiTask(service, result, this.inputField, this.dialog, this.button, this.statusView, 7);
      // The view updates belong on the main thread, so the UiTask with selector 7 is posted there
      // through the activity.
      activity.runOnUiThread(runnable);
   }
}
