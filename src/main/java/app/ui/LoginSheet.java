/*
 * A bottom-sheet overlay that signs the user in with an emailed one-time code, in two steps that
 * rebuild the same contentLayout: email entry, then code entry. The constructor picks the step,
 * reopening the code step when the static pendingSession is under ten minutes old. Network work
 * goes to a single background executor through LoginSheetTask and PostTask, while mainHandler
 * drives the resend countdown on the UI thread. handleSendError turns failures into ErrorType
 * values that are shown in errorText. A per-email lock in the static attemptLimiter is checked
 * before every login attempt. dismiss tears down the handler, the executor and the network
 * listener exactly once.
 */
package app.ui;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import app.callbacks.Callback;
import listeners.ModeClickListener;
import app.cover.ApiClient;
import app.cover.ApiException;
import app.cover.ConstantSupplier;
import errors.ErrorType;
import android.content.Context;
import app.media3.CodeExpiredError;
import app.media3.ErrorMessage;
import app.media3.EventTracker;
import app.media3.GenericError;
import app.media3.InvalidEmailError;
import app.media3.NetworkMonitor;
import app.media3.NoConnectionError;
import app.media3.PendingCode;
import app.media3.RateLimitError;
import app.media3.RetryLaterError;
import app.media3.SecondsPatterns;
import app.tasks.DelayedTask;
import app.ui2.ViewFactory;
import media.extractor.RemoteServerManager;

/** 覆盖层登录面板：邮箱 -> 验证码 -> 登录。 */
public final class LoginSheet extends FrameLayout {
    /**
     * Static, so it outlives any one sheet; a later LoginSheet reads it in its constructor to
     * resume the code step.
     */
    public static PendingCode pendingSession;
    /**
     * Static and shared by all sheets; it is keyed by the lowercased email, so a lock recorded by
     * one sheet also blocks the next one.
     */
    public static final RemoteServerManager attemptLimiter;
    public final ApiClient api; public final AccountSession authStore; public final ActionTask callbacks; public final ConstantSupplier sheetListener; public final ViewFactory viewFactory;
    /**
     * Single-threaded, so a send request and a login request never run at the same time;
     * mainHandler posts only to the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()); public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final LinearLayout contentLayout = new LinearLayout(getContext()); public final ScrollView scrollView = new ScrollView(getContext());
    /**
     * -1 means no inset has been seen yet, so the first real IME value, even 0, always counts as a
     * change in applyWindowInsets.
     */
    public int keyboardInset = -1; public final LayoutListener globalLayoutListener = new LayoutListener(this);
    public String email = "", displayEmail = ""; public final EditText emailInput = new EditText(getContext()), codeInput = new EditText(getContext());
    /**
     * Always exactly six boxes, one per code digit, created once in the constructor and moved
     * between layouts.
     */
    public final ArrayList codeBoxes = new ArrayList(6); public final TextView errorText;
    public final TextView resendButton = new TextView(getContext());
    /**
     * resendDeadline is epoch milliseconds, and 0 means "not set yet" (see showCodeStep);
     * countdownTick is only ever posted on mainHandler.
     */
    public long resendDeadline; public int resendSeconds; public final DelayedTask countdownTick = new DelayedTask(8, this);
    /**
     * submitting blocks a second request while one is running; dismissed makes dismiss and onClose
     * run once; hasError turns every code box red in updateCodeBoxes.
     */
    public TextView sendButton; public TextView loginButton; public boolean submitting, dismissed; public boolean hasError;
    // 在构造器显示验证码步骤之前就要创建好，否则会挂上空的监听器
    public final InputWatcher codeWatcher = new InputWatcher(0, this); public final CallbackAdapter authEventListener = new CallbackAdapter(1, this);

    static { RemoteServerManager limiter = new RemoteServerManager(); limiter.first = new HashMap<>(); limiter.second = new HashMap<>(); attemptLimiter = limiter; }

    /**
     * Views that are reused across steps are created before any step is shown, because both step
     * builders detach them and attach them again.
     */
    public LoginSheet(Context c, ApiClient a, AccountSession b, ActionTask cb, ConstantSupplier sl) { super(c); api = a; authStore = b; callbacks = cb; sheetListener = sl; viewFactory = new ViewFactory(c);
        for (int i = 0; i < 6; i++) codeBoxes.add(new TextView(getContext()));
        // Created once and moved between steps; showError and each step builder reset its text and
        // visibility.
        errorText = ViewFactory.createTextWithDefaults(viewFactory, "", 12.0F, 0xFFC0392B, false, 8);
        // The translucent scrim is clickable, so taps outside the panel reach ClickListener mode 4
        // and not the views behind the sheet.
        setBackgroundColor(0x5C0E1F52); setClickable(true); setOnClickListener(new ClickListener(this, 4));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The radii array holds x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top two corners are rounded.
        GradientDrawable bg = new GradientDrawable(); bg.setColor(0xFFFFFFFF); float r = viewFactory.dp(18); bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0}); contentLayout.setBackground(bg); contentLayout.setElevation(viewFactory.dp(12));
        // Making the panel clickable makes it consume taps, so taps inside the panel never reach
        // the scrim's listener.
        contentLayout.setPadding(viewFactory.dp(18), viewFactory.dp(14), viewFactory.dp(18), viewFactory.dp(18)); contentLayout.setClickable(true);
        scrollView.setFillViewport(false); scrollView.setVerticalScrollBarEnabled(false); scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        // The scroll view wraps its content and sits at the bottom, so the panel grows upward from
        // the bottom edge.
        scrollView.addView(contentLayout, new LayoutParams(-1, -2)); addView(scrollView, new LayoutParams(-1, -2, Gravity.BOTTOM));
        // Insets arrive through Callback mode 19; applyWindowInsets then adjusts the padding for
        // the keyboard.
        ViewCompat.setOnApplyWindowInsetsListener(this, new Callback(19, this));
        // 十分钟内发过验证码的会话直接回到输入验证码步骤
        long now = System.currentTimeMillis(); PendingCode p = pendingSession; if (p != null) { long age = now - p.sentAtMs; if (0L > age || age >= 600000L) p = null; }
        // The remaining time is rounded up to whole seconds: 1500 ms left gives (1500+999)/1000 =
        // 2, and a deadline 200 ms past gives 0, with negatives clamped to 0.
        if (p != null) { email = p.email; displayEmail = p.masked; resendDeadline = p.resendAtMs; int secs = (int) ((resendDeadline - now + 999) / 1000); resendSeconds = secs < 0 ? 0 : secs; showCodeStep(); }
        else showEmailStep(); }

    /**
     * A null argument falls back to the root insets, and the method returns if there are none. The
     * bottom padding takes the larger of the keyboard and the bars: for example, IME 800 and nav
     * bar 48 give 800.
     */
    public final void applyWindowInsets(WindowInsetsCompat inset) { if (inset == null) { inset = ViewCompat.getRootWindowInsets(this); if (inset == null) return; } int ime = inset.getInsets(WindowInsetsCompat.Type.ime()).bottom; Insets bars = inset.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()); int bottom = Math.max(ime, bars.bottom);
        // Padding is set only when a value differs, so a repeated inset pass does not request a
        // new layout.
        if (getPaddingBottom() != bottom || getPaddingTop() != bars.top) setPadding(0, bars.top, 0, bottom);
        // Only a change in keyboard height counts; when the keyboard appears (ime > 0),
        // LoginSheetTask mode 2 is posted to the scroll view.
        if (ime != keyboardInset) { keyboardInset = ime; if (ime > 0) scrollView.post(new LoginSheetTask(this, 2)); } }

    /**
     * Removing countdownTick stops the resend timer of the code step from ticking after the user
     * returns to enter an email.
     */
    public final void showEmailStep() { LinearLayout col = contentLayout; col.removeAllViews(); mainHandler.removeCallbacks(countdownTick); col.addView(createHeaderRow("登录"));
        col.addView(createHintText("用邮箱收验证码登录。登录后收藏、点赞、投票和命中会同步到所有设备。"));
        // Input type 33 is text with the email-address variation, and IME option 4 is the Send
        // action.
        EditText input = emailInput; input.setHint("you@example.com"); input.setSingleLine(true); input.setInputType(33); input.setImeOptions(4); input.setTextColor(0xFF1B296C); input.setHintTextColor(0xFF666666); input.setTextSize(15.0F);
        { GradientDrawable bg = new GradientDrawable(); bg.setColor(0xFFFAFBFE); bg.setCornerRadius(viewFactory.dp(12)); bg.setStroke(viewFactory.dp(1), 0xFFE1E5F2); input.setBackground(bg); } input.setPadding(viewFactory.dp(12), 0, viewFactory.dp(12), 0);
        // The last email is filled in only when the field is empty, so anything the user has
        // already typed is kept.
        if (email.length() > 0 && input.getText().length() == 0) input.setText(email);
        // The EditText is reused, and adding a view that still has a parent throws
        // IllegalStateException, so it is detached first.
        input.setOnEditorActionListener(new EditorActionListener(this, 1)); LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, viewFactory.dp(44)); lp.topMargin = viewFactory.dp(14); ViewParent pp = input.getParent(); if (pp instanceof ViewGroup) ((ViewGroup) pp).removeView(input); col.addView(input, lp);
        // Visibility 8 is GONE: the error line takes no space until showError makes it visible.
        TextView error = errorText; error.setText(""); error.setVisibility(View.GONE); ViewParent ppe = error.getParent(); if (ppe instanceof ViewGroup) ((ViewGroup) ppe).removeView(error); LinearLayout.LayoutParams lpe = new LinearLayout.LayoutParams(-1, -2); lpe.topMargin = viewFactory.dp(10); col.addView(error, lpe);
        // sendButton is replaced on every rebuild; updateButtonStates then dims it when offline.
        TextView btn = sendButton = createActionButton("发送验证码", new ActionCallback(this, 1)); LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(-1, viewFactory.dp(44)); lpb.topMargin = viewFactory.dp(12); col.addView(btn, lpb); updateButtonStates();
        ActionCallback peek = new ActionCallback(this, 2);
        // The peek link runs ActionCallback mode 2, wrapped in ModeClickListener mode 5.
        TextView peekLink = ViewFactory.createTextWithDefaults(viewFactory, "先随便看看", 13.0F, 0xFF666666, false, 8); peekLink.setGravity(Gravity.CENTER); peekLink.setPadding(0, viewFactory.dp(12), 0, viewFactory.dp(2)); peekLink.setOnClickListener(new ModeClickListener(5, peek)); col.addView(peekLink); }

    public final void showCodeStep() { LinearLayout col = contentLayout; col.removeAllViews(); col.addView(createHeaderRow("输入验证码"));
        // StyleSpan(1) is bold, and span flag 33 is exclusive-exclusive, so the text appended
        // after the email stays unbolded.
        SpannableStringBuilder msg = new SpannableStringBuilder("验证码已发送到 "); int start = msg.length(); msg.append(displayEmail); msg.setSpan(new StyleSpan(1), start, msg.length(), 33); msg.append("。10 分钟内有效。");
        TextView hint = createHintText(""); hint.setText(msg); col.addView(hint);
        // The row is clickable and uses ClickListener mode 5, so a tap on any box is handled by
        // the row.
        LinearLayout boxRow = new LinearLayout(getContext()); boxRow.setOrientation(LinearLayout.HORIZONTAL); boxRow.setClickable(true); boxRow.setOnClickListener(new ClickListener(this, 5)); Iterator it = codeBoxes.iterator(); int idx = 0;
        // Each box has weight 1 and width 0, so the six boxes share the width evenly; every box
        // but the first gets an 8dp start margin.
        while (it.hasNext()) { Object o = it.next(); int i = idx++; TextView box = (TextView) o; box.setGravity(Gravity.CENTER); box.setTextSize(22.0F); box.setTypeface(Typeface.DEFAULT, 1); box.setTextColor(0xFF1B296C); ViewParent pb = box.getParent(); if (pb instanceof ViewGroup) ((ViewGroup) pb).removeView(box); LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(0, viewFactory.dp(52), 1.0F); if (i > 0) blp.setMarginStart(viewFactory.dp(8)); boxRow.addView(box, blp); }
        // 透明的输入框叠在六个格子下面，负责真正的键盘输入
        EditText input = codeInput; input.setInputType(2); input.setSingleLine(true); input.setAlpha(0.0F); input.setCursorVisible(false); input.setText(""); input.setImeOptions(6); input.setOnEditorActionListener(new EditorActionListener(this, 0)); input.removeTextChangedListener(codeWatcher); input.addTextChangedListener(codeWatcher);
        // The input is added before the row, so the boxes are drawn over the transparent field at
        // the same 52dp height.
        ViewGroup boxContainer = new FrameLayout(getContext()); ViewParent pi = input.getParent(); if (pi instanceof ViewGroup) ((ViewGroup) pi).removeView(input); boxContainer.addView(input, new LayoutParams(-1, viewFactory.dp(52))); boxContainer.addView(boxRow, new LayoutParams(-1, viewFactory.dp(52))); LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-1, viewFactory.dp(52)); clp.topMargin = viewFactory.dp(16); col.addView(boxContainer, clp);
        LinearLayout controlRow = new LinearLayout(getContext()); controlRow.setOrientation(LinearLayout.HORIZONTAL); controlRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView changeEmail = new TextView(getContext()); changeEmail.setText("换邮箱"); changeEmail.setTextSize(12.0F); changeEmail.setTextColor(0xFF1B296C); changeEmail.setTypeface(Typeface.DEFAULT, 1); changeEmail.setOnClickListener(new ClickListener(this, 0)); controlRow.addView(changeEmail);
        // The zero-width spacer with weight 1 pushes the resend label to the end of the row.
        View spacer = new View(getContext()); controlRow.addView(spacer, new LinearLayout.LayoutParams(0, 0, 1.0F)); TextView resend = resendButton; resend.setTextSize(12.0F); resend.setOnClickListener(new ClickListener(this, 1)); ViewParent pr = resend.getParent(); if (pr instanceof ViewGroup) ((ViewGroup) pr).removeView(resend); controlRow.addView(resend); LinearLayout.LayoutParams clp2 = new LinearLayout.LayoutParams(-1, -2); clp2.topMargin = viewFactory.dp(10); col.addView(controlRow, clp2);
        TextView error = errorText; error.setText(""); error.setVisibility(View.GONE); ViewParent pe = error.getParent(); if (pe instanceof ViewGroup) ((ViewGroup) pe).removeView(error); LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(-1, -2); elp.topMargin = viewFactory.dp(10); col.addView(error, elp);
        TextView lbtn = loginButton = createActionButton("登录", new ActionCallback(this, 0)); LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, viewFactory.dp(44)); llp.topMargin = viewFactory.dp(12); col.addView(lbtn, llp); updateButtonStates();
        TextView spam = ViewFactory.createTextWithDefaults(viewFactory, "收不到邮件？看看垃圾邮件，或换个邮箱", 12.0F, 0xFF666666, false, 8); spam.setGravity(Gravity.CENTER); spam.setPadding(0, viewFactory.dp(10), 0, 0); spam.setOnClickListener(new ClickListener(this, 2)); col.addView(spam, new LinearLayout.LayoutParams(-1, -2));
        TextView firstLogin = ViewFactory.createTextWithDefaults(viewFactory, "首次登录会自动注册，不用单独填资料。", 12.0F, 0xFF666666, false, 8); firstLogin.setGravity(Gravity.CENTER); firstLogin.setPadding(0, viewFactory.dp(12), 0, 0); col.addView(firstLogin, new LinearLayout.LayoutParams(-1, -2));
        // A restored session keeps its saved deadline. Only when resendDeadline is 0 is it
        // computed: resendSeconds 60 gives now + 60000.
        updateCodeBoxes(""); mainHandler.removeCallbacks(countdownTick); if (resendDeadline == 0L) { long now = System.currentTimeMillis(); resendDeadline = now + resendSeconds * 1000L; }
        // The first tick fires after one second. checkRateLimit runs after the login button
        // exists, so it can disable that button when the email is locked.
        resend.setText(AccountFormat.resendLabel(resendSeconds)); mainHandler.postDelayed(countdownTick, 1000L); checkRateLimit(); focusCodeInput(); }

    /**
     * The deadline is rebuilt from the current resendSeconds, so that field must already hold the
     * new cooldown when this runs.
     */
    public final void savePendingSession() { long now = System.currentTimeMillis(); resendDeadline = resendSeconds * 1000L + now;
        // 未被锁定时清掉该邮箱的尝试记录
        if (!(attemptLimiter.getRetryAfter(now, email) > 0L)) { ((HashMap) attemptLimiter.first).remove(email); ((HashMap) attemptLimiter.second).remove(email); }
        // Saving the current time as the send time starts the ten-minute window that the
        // constructor checks.
        pendingSession = new PendingCode(now, resendDeadline, email, displayEmail); }

    public final void requestCode() { if (submitting) return;
        // The text is trimmed before the regex check, so surrounding spaces do not make a valid
        // address fail.
        String raw = StringsKt.trim((CharSequence) emailInput.getText().toString()).toString(); String trimmed = StringsKt.trim((CharSequence) raw).toString();
        // On a failed check the method returns before email is changed or submitting is set, so
        // the user can correct the text and try again.
        if (!AccountFormat.emailPattern.matches(trimmed)) { showError("邮箱格式不对"); return; }
        if (!NetworkMonitor.online) { showError("没连上服务器，检查网络后重试"); return; }
        // The address is lowercased with Locale.ROOT so it stays the same on every device locale;
        // this keeps the attemptLimiter keys consistent.
        email = raw.toLowerCase(Locale.ROOT); TextView btn = sendButton; if (btn == null) { Intrinsics.throwUninitializedPropertyAccessException("sendButton"); throw null; }
        // submitting is set before the job is queued, so a second tap returns at the first line of
        // this method.
        submitting = true; btn.setText("正在发送…"); styleButton(btn, false); executor.execute(new LoginSheetTask(this, 1)); }

    /**
     * The error defaults to NoConnectionError. A plain IOException keeps that default, and any
     * other non-API throwable becomes GenericError. An ApiException with status 500 or more and an
     * unknown code also stays a network error.
     */
    public final void handleSendError(Throwable th, boolean isLogin) { long now = System.currentTimeMillis(); String currentEmail = email;
        ApiException apiError = th instanceof ApiException ? (ApiException) th : null;
        if (apiError != null && "locked".equals(apiError.errorCode)) { Integer sec = apiError.line; attemptLimiter.setRetryAfter(now, sec != null ? (long) sec.intValue() * 1000 : 900000L, currentEmail); }
        ErrorType err = NoConnectionError.noConnection;
        if (apiError == null) { if (!(th instanceof IOException)) err = new GenericError("验证码发送失败，请稍后再试"); }
        else { String code = apiError.errorCode; Integer retry = apiError.line;
            // The displayed deadline is computed from its own currentTimeMillis reading, not from
            // now.
            if ("locked".equals(code)) { long until = System.currentTimeMillis() + (retry != null ? (long) retry.intValue() * 1000 : 900000L); err = new RetryLaterError(until, System.currentTimeMillis()); }
            else if ("rate_limited".equals(code) || apiError.statusCode == 429) {
                // 服务端没给秒数时从报错文本里取
                if (retry == null) { String message = apiError.getMessage(); MatchResult match = SecondsPatterns.secondsPattern.find(message != null ? message : "", 0); if (match != null) { String secs = match.getGroupValues().get(1); retry = secs != null ? StringsKt.toIntOrNull(secs) : null; } else retry = null; }
                // Rate limiting is detected either by the error code or by HTTP 429, and retry may
                // remain null when no seconds can be found.
                err = new RateLimitError(retry); }
            else if ("invalid_email".equals(code)) err = InvalidEmailError.invalidEmail;
            else if ("invalid_field".equals(code) && StringsKt.contains((CharSequence) (apiError.getMessage() != null ? apiError.getMessage() : ""), (CharSequence) "邮箱", false)) err = InvalidEmailError.invalidEmail;
            else if (apiError.statusCode < 500) err = new GenericError("验证码发送失败，请稍后再试"); }
        // Only login failures move the resend deadline: a retry of 30 s gives now + 30000. The
        // tick is removed and then posted at once, so the label updates immediately and only one
        // tick chain runs.
        if (isLogin && err instanceof RateLimitError) { Integer sec = ((RateLimitError) err).retryAfterSec; if (sec != null) { resendDeadline = sec.intValue() * 1000L + now; mainHandler.removeCallbacks(countdownTick); mainHandler.post(countdownTick); } }
        // The analytics key is "send_" followed by errorKey. A RetryLaterError runs
        // checkRateLimit, which replaces the message with the minutes count.
        EventTracker.trackEvent("error_shown", "auth", "send_".concat(errorKey(err)), null); showError((String) err.message); if (err instanceof RetryLaterError) { checkRateLimit(); } }

    /**
     * Each attach adds the network listener, and detach removes it again. The layout listener is
     * likewise paired with detach. requestApplyInsets makes the inset padding apply as soon
     * as the sheet is attached.
     */
    @Override
    public final void onAttachedToWindow() { super.onAttachedToWindow(); NetworkMonitor.addListener(authEventListener); updateButtonStates(); getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener); ViewCompat.requestApplyInsets(this); }

    /**
     * The layout listener is removed before super runs, while the view tree observer still belongs
     * to this window.
     */
    @Override
    public final void onDetachedFromWindow() { getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener); NetworkMonitor.removeListener(authEventListener); super.onDetachedFromWindow(); }

    /**
     * The red color is set again with each message, and visibility 0 makes the line visible.
     */
    public final void showError(String msg) { TextView t = errorText; t.setTextColor(0xFFC0392B); t.setText(msg); t.setVisibility(View.VISIBLE); }
    /**
     * The dismissed check comes first, so sheetListener.b() fires at most once, even if close
     * is tapped repeatedly.
     */
    public final void onClose() { if (dismissed) return; dismiss(); sheetListener.b(); }
    /**
     * dismissed is set first, so re-entering returns at once. removeCallbacksAndMessages(null)
     * drops every pending post, including the countdown. The keyboard is hidden before the view
     * leaves its parent, because a detached view has no window token.
     */
    public final void dismiss() { if (dismissed) return; dismissed = true; NetworkMonitor.removeListener(authEventListener); mainHandler.removeCallbacksAndMessages(null); executor.shutdownNow(); Object o = getContext().getSystemService("input_method"); if (o instanceof InputMethodManager) ((InputMethodManager) o).hideSoftInputFromWindow(getWindowToken(), 0); ViewParent pp = getParent(); if (pp instanceof ViewGroup) ((ViewGroup) pp).removeView(this); }

    /**
     * Maps each error type to its analytics suffix; ErrorMessage counts as a wrong code. A type
     * that is not listed throws NoWhenBranchMatchedException.
     */
    public static String errorKey(ErrorType err) { if (err instanceof ErrorMessage) return "wrong"; if (err instanceof CodeExpiredError) return "expired"; if (err instanceof RetryLaterError) return "locked"; if (err instanceof RateLimitError) return "rate_limited"; if (err instanceof InvalidEmailError) return "invalid_email"; if (err instanceof NoConnectionError) return "network"; if (err instanceof GenericError) return "other"; throw new NoWhenBranchMatchedException(); }
    /**
     * With code "123", boxes 0 to 2 show digits on white, box 3 is active with a 2dp dark stroke,
     * and boxes 4 and 5 get a 1dp grey stroke. At length 6 no box is active. hasError gives every
     * box a 2dp red stroke.
     */
    public final void updateCodeBoxes(String code) { Iterator it = codeBoxes.iterator(); int idx = 0; while (it.hasNext()) { Object o = it.next(); int i = idx++; TextView box = (TextView) o; String ch = i < code.length() ? String.valueOf(code.charAt(i)) : ""; box.setText(ch); boolean active = i == Math.min(code.length(), 5) && code.length() < 6; GradientDrawable bg = new GradientDrawable(); bg.setColor(i < code.length() ? 0xFFFFFFFF : 0xFFFAFBFE); bg.setCornerRadius(viewFactory.dp(12)); int strokeW = viewFactory.dp(!active && !hasError ? 1 : 2); bg.setStroke(strokeW, hasError ? 0xFFE5484D : active ? 0xFF1B296C : 0xFFE1E5F2); box.setBackground(bg); }
        // Login is enabled only at exactly six characters and only while no request is running;
        // the button is null before the code step is built.
        TextView lbtn = loginButton; if (lbtn != null) { styleButton(lbtn, code.length() == 6 && !submitting); } }

    /**
     * The IME manager may be null. DispatchTask mode 6 is posted, so it runs after the focus
     * request has been processed.
     */
    public final void focusCodeInput() { EditText c = codeInput; c.requestFocus(); Object imm = getContext().getSystemService("input_method"); InputMethodManager imm2 = imm instanceof InputMethodManager ? (InputMethodManager) imm : null; c.post(new DispatchTask(imm2, 6, this)); }
    /**
     * setEnabled(false) is what blocks clicks; the colors only reflect that state.
     */
    public final void styleButton(TextView btn, boolean enabled) { btn.setEnabled(enabled); btn.setTextColor(enabled ? 0xFF1B296C : 0xFF666666); GradientDrawable bg = new GradientDrawable(); bg.setColor(enabled ? 0xFFF8D030 : 0xFFEEF1F8); bg.setCornerRadius(viewFactory.dp(22)); btn.setBackground(bg); }
    /**
     * Each button starts enabled, and clicks go through ClickHandler2 mode 3 with the given
     * action.
     */
    public final TextView createActionButton(String text, Function0 action) { TextView btn = new TextView(getContext()); btn.setText(text); btn.setGravity(Gravity.CENTER); btn.setTextSize(15.0F); btn.setTypeface(Typeface.DEFAULT, 1); btn.setOnClickListener(new ClickHandler2(btn, 3, action)); styleButton(btn, true); return btn; }
    /**
     * The title takes the remaining width through weight 1, and the close label calls
     * ClickListener mode 3.
     */
    public final LinearLayout createHeaderRow(String title) { LinearLayout row = new LinearLayout(getContext()); row.setOrientation(LinearLayout.HORIZONTAL); row.setGravity(Gravity.CENTER_VERTICAL); TextView titleView = ViewFactory.createTextWithDefaults(viewFactory, title, 18.0F, 0, true, 4); row.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0F)); TextView close = ViewFactory.createTextWithDefaults(viewFactory, "关闭", 14.0F, 0xFF666666, false, 8); ViewFactory st = viewFactory; close.setPadding(st.dp(8), st.dp(4), 0, st.dp(4)); close.setOnClickListener(new ClickListener(this, 3)); row.addView(close); return row; }
    public final TextView createHintText(String text) { TextView h = ViewFactory.createTextWithDefaults(viewFactory, text, 13.0F, 0xFF666666, false, 8); h.setLineSpacing(0, 1.3F); h.setPadding(0, viewFactory.dp(6), 0, 0); return h; }
    /**
     * Only the alpha changes here, dimmed to 0.4 when offline; whether a button is enabled is
     * handled elsewhere.
     */
    public final void updateButtonStates() { boolean online = NetworkMonitor.online; TextView sb = sendButton; if (sb != null) { sb.setAlpha(online ? 1.0F : 0.4F); } TextView lb = loginButton; if (lb != null) { lb.setAlpha(online ? 1.0F : 0.4F); } }

    /**
     * Minutes are rounded up with a minimum of 1: 61000 ms left gives (61000+59999)/60000 = 2.
     * Returns true only while the email is locked.
     */
    public final boolean checkRateLimit() { long now = System.currentTimeMillis(); long until = attemptLimiter.getRetryAfter(now, email); if (until <= 0L) return false; long mins = Math.max((until - now + 59999) / 60000, 1L); showError("尝试太多次，" + mins + " 分钟后再试"); TextView lb = loginButton; if (lb != null) { styleButton(lb, false); } return true; }

    /**
     * The JSONObject puts below declare JSONException, so the whole body is wrapped and any
     * throwable is rethrown unchanged through sneakyThrow.
     */
    public final void submitCode() { try { String code = AccountFormat.extractCode(codeInput.getText().toString());
        // The method returns silently when the code is not six characters or a request is already
        // running.
        if (code.length() == 6 && !submitting) { if (checkRateLimit()) return;
            if (!NetworkMonitor.online) { showError("没连上服务器，检查网络后重试"); return; }
            TextView btn = loginButton; if (btn == null) { Intrinsics.throwUninitializedPropertyAccessException("loginButton"); throw null; }
            submitting = true; btn.setText("正在登录…"); styleButton(btn, false);
            // The device name is trimmed and cut to at most 80 characters before it is sent.
            JSONObject device = new JSONObject().put("name", StringsKt.take(StringsKt.trim((CharSequence) (Build.MANUFACTURER + " " + Build.MODEL)).toString(), 80)).put("platform", "android").put("app_version", "0.3.3");
            String deviceId = authStore.deviceId();
            EventTracker.trackEvent("login_start", "login_start", null, new JSONObject().put("trigger", "sheet"));
            // PostTask mode 2 runs on the same single-thread executor, so it waits behind any
            // send still in progress.
            executor.execute(new PostTask(this, code, deviceId, device, 2)); return; } }
        catch (Throwable t) { throw sneakyThrow(t); } }

    /** JSONException 不包装，原样抛出。 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T { throw (T) thrown; }
}
