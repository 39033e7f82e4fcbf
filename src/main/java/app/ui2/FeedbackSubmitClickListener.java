/*
 * Validates the feedback form on a submit click. If it passes, the listener gathers device and app
 * details into a JSONObject and queues a RequestRunnable on the service's pageFile executor to
 * send them. A failing check ends the click at once and only sets the status text. Only keys
 * listed in DescriptionLimits.reportKeys reach the JSON, and the api_base value goes through
 * SensitiveDataRedactor before it is added.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.cover.HomePageLoader;
import app.log.DescriptionLimits;
import app.log.Logger2;
import app.log.SensitiveDataRedactor;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackSubmitClickListener implements View.OnClickListener {
   public final EditText descriptionField;
   public final EditText contactField;
   public final Button submitButton;
   public final TextView statusView;
   public final CheckBox logCheckBox;
   public final HomePageLoader service;
   public final h.f_2 dialog;

   public FeedbackSubmitClickListener(EditText descriptionField, EditText contactField, Button submitButton, TextView statusView, CheckBox logCheckBox, HomePageLoader service, h.f_2 sheet) {
      this.descriptionField = descriptionField;
      this.contactField = contactField;
      this.submitButton = submitButton;
      this.statusView = statusView;
      this.logCheckBox = logCheckBox;
      this.service = service;
      this.dialog = sheet;
   }

   @Override
   public final void onClick(View v) {
      EditText descriptionField = this.descriptionField;
      String description = descriptionField.getText().toString();
      String contact = this.contactField.getText().toString();
      // Lengths are counted in code points, not chars, so a character stored as two chars, such as
      // an emoji, counts once. Both limits, 2000 for the description and 200 for the contact, are
      // measured on the value returned by Z1.i.O0.
      String trimmedDescription = Z1.i.O0(description).toString();
      String error;
      // The checks run in order and only the first failing one is shown, so an empty description
      // hides a too-long contact.
      if (trimmedDescription.length() == 0) {
         error = "\u8bf7\u586b\u5199\u95ee\u9898\u63cf\u8ff0";
      } else if (trimmedDescription.codePointCount(0, trimmedDescription.length()) > 2000) {
         error = "\u95ee\u9898\u63cf\u8ff0\u6700\u591a 2000 \u5b57";
      } else if (Z1.i.O0(contact).toString().codePointCount(0, Z1.i.O0(contact).toString().length()) > 200) {
         error = "\u8054\u7cfb\u65b9\u5f0f\u6700\u591a 200 \u5b57";
      } else {
         error = null;
      }
      TextView statusView = this.statusView;
      if (error != null) {
         statusView.setText((CharSequence)error);
      } else {
         Button button = this.submitButton;
         // Disabling the button before queuing blocks a second submit for the same click sequence.
         button.setEnabled(false);
         statusView.setTextColor(-10066330);
         statusView.setText((CharSequence)"\u6b63\u5728\u63d0\u4ea4\u2026");
         // The checkbox is read once here, so changing it after the click doesn't affect this
         // submission.
         boolean attachLog = this.logCheckBox.isChecked();
         HomePageLoader service = this.service;
         Pair platform = new Pair("platform", "android");
         Pair appVersion = new Pair("app_version", "0.3.3");
         Pair appBuild = new Pair("app_build", 134);
         Pair model = new Pair("model", Build.MODEL);
         Pair manufacturer = new Pair("manufacturer", Build.MANUFACTURER);
         Pair os = new Pair("os", "Android");
         Pair osVersion = new Pair("os_version", Build.VERSION.RELEASE);
         Pair sdk = new Pair("sdk", Build.VERSION.SDK_INT);
         // Comma-separated list of supported ABIs
         StringBuilder abis = new StringBuilder();
         abis.append((CharSequence)"");
         int count = 0;
         // Every ABI after the first is preceded by a comma. Example: arm64-v8a and armeabi-v7a
         // give "arm64-v8a,armeabi-v7a".
         for (String abi : Build.SUPPORTED_ABIS) {
            count++;
            if (count > 1) {
               abis.append((CharSequence)",");
            }
            m2.d_2.a(abis, abi, null);
         }
         abis.append((CharSequence)"");
         Pair abi = new Pair("abi", abis.toString());
         Pair locale = new Pair("locale", Locale.getDefault().toLanguageTag());
         Pair apiBase = new Pair("api_base", ((app.cover.PlayerPrefs) service.httpClient).apiBase());
         // The returned Map is only read through map.get in the filter loop below, so its order
         // doesn't matter.
         Map map = E1.u_2.m0(new Pair[]{platform, appVersion, appBuild, model, manufacturer, os, osVersion, sdk, abi, locale, apiBase});
         JSONObject extras = new JSONObject();
         // Only keys listed in reportKeys are sent, in that list's order. Map entries not in
         // the list are dropped, and listed keys with no value or a blank value are skipped.
         for (String key : (List<String>)DescriptionLimits.reportKeys) {
            Object value = map.get(key);
            if (value == null) {
               continue;
            }
            String text = Z1.i.O0(value.toString()).toString();
            if (text.length() == 0) {
               continue;
            }
            // api_base is the only key redacted, because its value comes from the HTTP client
            // settings and not from the device.
            if (Intrinsics.areEqual(key, "api_base")) {
               text = SensitiveDataRedactor.redact(text);
            }
            try {
               // Each kept value is passed through Z1.i.M0 with 200 before being stored under its
               // key.
               extras.put(key, Z1.i.M0(200, text));
            } catch (JSONException e) {
               // onClick can't declare the checked JSONException, so rethrow lets it leave
               // unchanged, without a wrapping exception.
               throw rethrow(e);
            }
         }
         Logger2.info("report", "\u63d0\u4ea4\u95ee\u9898\u53cd\u9988\uff08\u9644\u5e26\u65e5\u5fd7\uff1a" + attachLog + "\uff09");
         // The raw description and contact are handed over, not the values checked above, and
         // RequestRunnable processes them again before sending.
         RequestRunnable runnable = new RequestRunnable(service, attachLog, description, contact, extras, descriptionField, this.dialog, button, statusView);
         ((ExecutorService)service.pageFile).execute(runnable);
      }
   }

   // Rethrows a checked exception without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so no catch or throws clause is
      // needed, and the erased cast throws the original throwable unchanged. The RuntimeException
      // return type lets callers write "throw rethrow(e)" so the compiler sees that branch end.
      throw (T)thrown;
   }
}
