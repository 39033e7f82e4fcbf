/*
 * Applies the result of a login request or a code request to a LoginSheet on the main thread. The
 * mode selects the branch: 0 handles code verification, 1 the first code send, and 2 a resend.
 * Each branch first checks that the sheet is still open and resets submitting. It then treats a
 * result that is not a D1.c_2 as the server's JSONObject. A Throwable obtained through D1.d_2.a
 * takes the error path. Verification failures share the static LoginSheet.attemptLimiter, keyed by
 * email, with every sheet.
 */
package app.ui;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import media.extractor.RemoteServerManager;
import app.cover.ApiException;
import app.cover.PlayerPrefs;
import errors.ErrorType;
import app.media3.CodeExpiredError;
import app.media3.ErrorMessage;
import app.media3.EventTracker;
import app.media3.GenericError;
import app.media3.NoConnectionError;
import app.media3.RetryLaterError;
import app.common.Counts;
import app.util.AppUtils;

import org.json.JSONObject;

public final class LoginResultTask implements Runnable {
   public final int mode;
   public final LoginSheet host;
   /**
    * Holds either the server's JSONObject or the D1.c_2 that LoginSheetTask built around a caught
    * Throwable.
    */
   public final Object result;

   public LoginResultTask(LoginSheet host, Object result, int mode) {
      this.mode = mode;
      this.host = host;
      this.result = result;
   }

   @Override
   public final void run() {
      try {
         Object result = this.result;
         LoginSheet host = this.host;
         switch(this.mode) {
         case 0:
            // The request may finish after the sheet was dismissed. In that case the result is
            // dropped and no view is touched.
            if (!host.dismissed) {
               TextView loginButton = host.loginButton;
               if (loginButton == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("loginButton");
                  throw null;
               }

               // The button is restored before the outcome is inspected, so both success and
               // failure make it usable again.
               host.submitting = false;
               loginButton.setText("登录");
               host.styleButton(loginButton, true);
               boolean failed = result instanceof D1.c_2;
               // attempts.first maps email to failed-attempt count. On success both of its maps
               // lose this email's entries, so a later login starts with a clean count.
               RemoteServerManager attempts = LoginSheet.attemptLimiter;
               if (!failed) {
                  JSONObject response = (JSONObject) result;
                  String email = host.email;
                  Intrinsics.checkNotNullParameter(email, "email");
                  ((HashMap) attempts.first).remove(email);
                  ((HashMap) attempts.second).remove(email);
                  // Clears the saved in-progress code request once verification succeeds.
                  LoginSheet.pendingSession = null;
                  AccountSession session = host.authStore;
                  JSONObject account = response.optJSONObject("account");
                  // A missing account object becomes empty, so every optString below yields an
                  // empty string instead of failing.
                  if (account == null) {
                     account = new JSONObject();
                  }

                  PlayerPrefs prefs = (PlayerPrefs) session.store;
                  // Drops any stored admin flag before the new account's values are written.
                  prefs.removeKey("accountIsAdmin");
                  String token = response.optString("token");
                  Intrinsics.checkNotNullExpressionValue(token, "optString(...)");
                  prefs.saveString("accountToken", token);
                  String accountId = account.optString("account_id");
                  Intrinsics.checkNotNullExpressionValue(accountId, "optString(...)");
                  prefs.saveString("accountId", accountId);
                  String accountName = account.optString("name");
                  Intrinsics.checkNotNullExpressionValue(accountName, "optString(...)");
                  prefs.saveString("accountName", accountName);
                  String emailMasked = account.optString("email_masked");
                  Intrinsics.checkNotNullExpressionValue(emailMasked, "optString(...)");
                  prefs.saveString("accountEmailMasked", emailMasked);
                  // Session fields are reset before applyAccountJson, so values left from a
                  // previous account do not survive unless the new account JSON supplies them.
                  session.status = "active";
                  session.deleteAt = 0L;
                  session.nameChangesLeft = null;
                  session.devicesCount = null;
                  session.publicFavorites = null;
                  session.applyAccountJson(account);
                  prefs.saveString("accountMerged025", "1");
                  session.summary = null;
                  // Listeners are notified only after every field and pref is written.
                  session.notifyListeners();
                  EventTracker.trackEvent("login_success", "login_success", null, (new JSONObject()).put("trigger", "sheet"));
                  // A JSON null merged value is passed as null. A null text result falls back to
                  // the default toast.
                  String toastText = android.support.v4.media.session.a_2.F(response.isNull("merged") ? null : response.optJSONObject("merged"));
                  if (toastText == null) {
                     toastText = "已登录";
                  }

                  // An account pending deletion gets a snackbar instead of the success toast.
                  if (session.isPendingDelete()) {
                     AccountManager.showPendingSnackbar();
                  } else {
                     Toast.makeText(host.getContext(), toastText, 0).show();
                  }

                  // The sheet is dismissed before the callbacks run.
                  host.dismiss();
                  host.callbacks.invoke();
               }

               Throwable error = D1.d_2.a(result);
               if (error != null) {
                  String email = host.email;
                  long now = System.currentTimeMillis();
                  Intrinsics.checkNotNullParameter(email, "email");
                  Intrinsics.checkNotNullParameter(attempts, "attempts");
                  ApiException apiError;
                  if (error instanceof ApiException) {
                     apiError = (ApiException) error;
                  } else {
                     apiError = null;
                  }

                  // NoConnectionError is the default. It is kept for an IOException without an
                  // ApiException, and for server errors with status 500 or higher that fall
                  // through every code check.
                  ErrorType errorState = NoConnectionError.noConnection;
                  String fallbackText = "登录失败，请稍后再试";
                  // Any failure that is neither an ApiException nor an IOException gets the
                  // generic login-failed message.
                  if (apiError == null) {
                     if (!(error instanceof IOException)) {
                        errorState = new GenericError("登录失败，请稍后再试");
                     }
                  } else {
                     String errorCode = apiError.errorCode;
                     // Wrong-code errors go to attempt counting. Locked or retryable errors get a
                     // timed lockout. Expired codes are handled next. Any other error under status
                     // 500 becomes a GenericError.
                     if (!Intrinsics.areEqual(errorCode, "code_invalid") && !Intrinsics.areEqual(errorCode, "wrong_code")) {
                        if (!Intrinsics.areEqual(errorCode, "locked") && !apiError.retryable) {
                           if (!Intrinsics.areEqual(errorCode, "code_expired") && !Intrinsics.areEqual(errorCode, "expired")) {
                              if (apiError.statusCode < 500) {
                                 String message = apiError.getMessage();
                                 if (message != null) {
                                    // only show server messages that contain CJK text
                                    int i = 0;
                                    while (true) {
                                       if (i >= message.length()) {
                                          message = null;
                                          break;
                                       }

                                       char ch = message.charAt(i);
                                       // The range runs from U+4E00 up to but not including
                                       // U+A000. An ASCII-only message hits no character in it,
                                       // becomes null and leaves fallbackText unchanged.
                                       if ('\u4e00' <= ch && ch < '\ua000') {
                                          break;
                                       }

                                       ++i;
                                    }

                                    if (message != null) {
                                       fallbackText = message;
                                    }
                                 }

                                 errorState = new GenericError(fallbackText);
                              }
                           } else {
                              String message = apiError.getMessage();
                              // When Z1.i.m0 matches the attempts phrase in the message, a
                              // 15-minute lockout (900000 ms) is set instead of reporting an
                              // expired code.
                              if (Z1.i.m0(message == null ? "" : message, "次数", false)) {
                                 errorState = new RetryLaterError(attempts.setRetryAfter(now, 900000L, email), now);
                              } else {
                                 errorState = CodeExpiredError.expired;
                              }
                           }
                        } else {
                           Integer retryAfter = apiError.line;
                           // line is read as seconds. For example, a value of 120 becomes 120000
                           // ms. Without it the lockout is 900000 ms, which is 15 minutes.
                           errorState = new RetryLaterError(attempts.setRetryAfter(now, retryAfter != null ? (long) retryAfter.intValue() * 1000 : 900000L, email), now);
                        }
                     } else {
                        HashMap failures = (HashMap) attempts.first;
                        Integer serverRemaining = apiError.column;
                        int remaining;
                        if (serverRemaining != null) {
                           // column is the server's remaining-attempt count, bounded to 0..5 by
                           // AppUtils.coerceInt. Its complement is stored, so a value of 2 records
                           // 3 failures. A value of 0 starts the 15-minute lockout.
                           remaining = AppUtils.coerceInt(serverRemaining, 0, 5);
                           failures.put(email, 5 - remaining);
                           if (remaining <= 0) {
                              attempts.setRetryAfter(now, 900000L, email);
                           }
                        } else {
                           // Without a server count, the local count is raised by one. For
                           // example, 4 previous failures give 5, so left is 0, the lockout starts
                           // and remaining is 0. A count of 6 gives left = -1, which is clamped to
                           // 0.
                           Integer previous = (Integer) failures.get(email);
                           int failedCount = (previous != null ? previous.intValue() : 0) + 1;
                           failures.put(email, failedCount);
                           int left = 5 - failedCount;
                           if (left <= 0) {
                              attempts.setRetryAfter(now, 900000L, email);
                           }

                           remaining = left >= 0 ? left : 0;
                        }

                        if (remaining <= 0) {
                           // With no tries left, the message is built from the retry time stored
                           // for this email.
                           errorState = new RetryLaterError(attempts.getRetryAfter(now, email), now);
                        } else {
                           // For example, remaining 2 yields a wrong-code message that names 2
                           // further tries.
                           errorState = new ErrorMessage(Counts.h(remaining, "验证码不对，还可以再试 ", " 次"));
                        }
                     }
                  }

                  // Both events carry the same key from errorKey, so the two logs agree on the
                  // failure reason.
                  EventTracker.trackEvent("error_shown", "auth", "verify_" + LoginSheet.errorKey(errorState), null);
                  EventTracker.trackEvent("login_fail", "login_fail", null, (new JSONObject()).put("trigger", "sheet").put("reason", LoginSheet.errorKey(errorState)));
                  // Only the wrong-code message with tries left sets hasError.
                  host.hasError = errorState instanceof ErrorMessage;
                  // The rejected code is cleared, so the next attempt starts from an empty field.
                  host.codeInput.setText("");
                  host.showError((String) errorState.message);
                  if (errorState instanceof RetryLaterError) {
                     host.checkRateLimit();
                  }

                  // An expired code invalidates the saved request, so it must not be resumed.
                  if (errorState instanceof CodeExpiredError) {
                     LoginSheet.pendingSession = null;
                  }

                  host.focusCodeInput();
               }
            }
            return;
         case 1:
            if (!host.dismissed) {
               TextView sendButton = host.sendButton;
               if (sendButton == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("sendButton");
                  throw null;
               }

               host.submitting = false;
               sendButton.setText("发送验证码");
               host.styleButton(sendButton, true);
               if (!(result instanceof D1.c_2)) {
                  JSONObject response = (JSONObject) result;
                  String shownEmail = response.optString("email_masked");
                  if (shownEmail.length() == 0) {
                     String email = host.email;
                     Intrinsics.checkNotNullParameter(email, "email");
                     shownEmail = Z1.i.O0(email).toString().toLowerCase(Locale.ROOT);
                     Intrinsics.checkNotNullExpressionValue(shownEmail, "toLowerCase(...)");
                     int at = Z1.i.r0(shownEmail, '@', 0, false, 6);
                     if (at > 0) {
                        String head = shownEmail.substring(0, Math.min(3, at));
                        Intrinsics.checkNotNullExpressionValue(head, "substring(...)");
                        String domain = shownEmail.substring(at);
                        Intrinsics.checkNotNullExpressionValue(domain, "substring(...)");
                        shownEmail = head + "***" + domain;
                     }
                  }

                  host.displayEmail = shownEmail;
                  // retry_after takes priority, then resend_in, then 60. For example,
                  // {"resend_in":30} gives 30.
                  host.resendSeconds = response.optInt("retry_after", response.optInt("resend_in", 60));
                  // The pending request is saved before switching to the code step.
                  host.savePendingSession();
                  host.showCodeStep();
               }

               Throwable error = D1.d_2.a(result);
               if (error != null) {
                  // The false flag marks this as a first send. The resend branch passes true.
                  host.handleSendError(error, false);
               }
            }
            return;
         default:
            if (!host.dismissed) {
               host.submitting = false;
               if (!(result instanceof D1.c_2)) {
                  JSONObject response = (JSONObject) result;
                  host.resendSeconds = response.optInt("retry_after", response.optInt("resend_in", 60));
                  host.savePendingSession();
                  TextView resendLabel = host.resendButton;
                  // The countdown label is updated from the new seconds value.
                  resendLabel.setText(AccountFormat.resendLabel(host.resendSeconds));
                  Handler handler = host.mainHandler;
                  Runnable tick = host.countdownTick;
                  // Any queued tick is removed before posting, so only one countdown chain runs.
                  handler.removeCallbacks(tick);
                  handler.postDelayed(tick, 1000L);
                  TextView statusText = host.errorText;
                  // The error text view is reused to show the resend confirmation.
                  statusText.setTextColor(-14997140);
                  statusText.setText("验证码已重新发送");
                  statusText.setVisibility(View.VISIBLE);
               }

               Throwable error = D1.d_2.a(result);
               if (error != null) {
                  host.handleSendError(error, true);
               }
            }
            return;
         }
      } catch (Throwable thrown) {
         // Rethrows unchanged whatever the branches threw, checked or not.
         throw rethrowUnchecked(thrown);
      }
   }

   // lets checked exceptions from JSONObject.put pass through run()
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable is thrown as-is. The
      // declared return type only lets the caller write throw.
      throw (T) thrown;
   }
}
