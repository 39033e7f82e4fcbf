/*
 * Builds a horizontal bar in code with a visibility switch, a single-line text input, a send
 * button and a close button, plus an optional actions view that setActions puts in front. It has
 * two layouts. Inline, the actions view slides in and out as the input loses or gains focus. Over
 * video (isVideo), the close button shows, the bar is capped at 420dp and the input animates
 * between its hint width and the space left over. Focus, keyboard insets and the switch all lead
 * to animateActionsWidth or setFullscreenInputExpanded; widthAnimator and expandAnimator hold the
 * running animations so that a new one cancels the old. updateColors rebuilds every background
 * from isVideo, compact and blocked, and is rerun after any of them changes.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.Context;
import app.ui.AccountManager;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import app.util.CoreUtils;
import androidx.appcompat.widget.SwitchCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class DanmakuInputBar extends LinearLayout {

    /**
     * Null until setActions is called; each method that animates or hides it returns early or
     * skips it while it is null.
     */
    public View actionsView;

    /**
     * Last animation started by animateActionsWidth; it is cancelled before the next one starts so
     * two animators never write the actions width at once.
     */
    public ValueAnimator widthAnimator;

    /**
     * True for the over-video layout; setOnVideo changes it and restyles and relays out the
     * children to match.
     */
    public boolean isVideo;

    /**
     * Set while setShown changes the switch, so the checked listener skips onSwitchChanged.
     */
    public boolean updatingShown;

    /**
     * Selects the smaller heights, margins and corner radii in updateColors and setOnVideo; when
     * true, setOnVideo leaves the text and button sizes untouched.
     */
    public boolean compact;

    /**
     * While true, sendText only shows the pending snackbar, and updateColors greys the input and
     * send button.
     */
    public boolean blocked;

    public Function0<Unit> onCloseClick;

    /**
     * Whether the over-video input is in its wide state; setFullscreenInputExpanded compares
     * against it so repeated requests start no animation, and onMeasure forces the full width
     * while it is true.
     */
    public boolean inputExpanded;

    /**
     * Last input-width animation; animateInputWidth cancels it before starting another, and
     * setOnVideo cancels it when leaving video.
     */
    public ValueAnimator expandAnimator;

    public final Function1<Boolean, Unit> onAction;

    /**
     * Gets the trimmed, non-empty message; returning false keeps the text and focus in the field.
     */
    public final Function1<String, Boolean> onSend;

    /**
     * Gets the new state when the user flips the switch, but not when setShown changes it.
     */
    public final Function1<Boolean, Unit> onShownChange;

    public final float density;

    public final SwitchCompat switchView;

    public final EditText inputField;

    public final TextView sendButton;

    public final TextView closeButton;

    public DanmakuInputBar(Context context, Function1<Boolean, Unit> onAction,
            Function1<String, Boolean> onSend, Function1<Boolean, Unit> onShownChange) {
        super(context);
        this.onAction = onAction;
        this.onSend = onSend;
        this.onShownChange = onShownChange;
        // Read before the first dp call below, because dp multiplies by it.
        density = getResources().getDisplayMetrics().density;
        switchView = new SwitchCompat(context);
        inputField = new EditText(context);
        sendButton = new TextView(context);
        closeButton = new TextView(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // These are the inline sizes; setOnVideo reapplies the same values when a non-compact bar
        // returns from video.
        int vertical = dp(8);
        setPadding(dp(12), vertical, dp(8), vertical);
        setMinimumHeight(dp(48));
        switchView.setContentDescription("\u663e\u793a\u5f39\u5e55");
        switchView.setChecked(true);
        // Only user toggles reach onSwitchChanged; changes made by setShown are filtered out
        // through updatingShown.
        switchView.setOnCheckedChangeListener((button, isChecked) -> {
            if (!updatingShown) {
                onSwitchChanged(this, isChecked);
            }
        });
        inputField.setHint("\u53d1\u5f39\u5e55");
        inputField.setSingleLine(true);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputField.setTextSize(15.0F);
        inputField.setPadding(dp(12), 0, dp(12), 0);
        // Only the IME send action is consumed and routed to sendText; returning false for other
        // actions leaves them to their default handling.
        inputField.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendText();
                return true;
            }
            return false;
        });
        // A zero minimum width lets the width animations take the input below its default minimum.
        inputField.setMinWidth(0);
        inputField.setOnFocusChangeListener(new app.cover.FocusChangeListener(2, this));
        sendButton.setText("\u53d1\u9001");
        sendButton.setContentDescription("\u53d1\u9001\u5f39\u5e55");
        sendButton.setTextSize(15.0F);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setMinWidth(dp(56));
        sendButton.setMinHeight(dp(36));
        sendButton.setPadding(dp(12), 0, dp(12), 0);
        sendButton.setClickable(true);
        sendButton.setFocusable(true);
        sendButton.setOnClickListener(new PanelClickListener(this, 0));
        closeButton.setText("\u00d7");
        closeButton.setContentDescription("\u6536\u8d77\u53d1\u5f39\u5e55\u6761");
        closeButton.setTextSize(16.0F);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setIncludeFontPadding(false);
        closeButton.setClickable(true);
        closeButton.setFocusable(true);
        // Hidden in the inline layout; setOnVideo shows it only over video.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new PanelClickListener(this, 1));
        // The bar takes no danmaku while the account is in its deletion cool-off.
        ((java.util.ArrayList) app.ui.AccountManager.getSession().listeners).add((Q1.a_2) () -> {
            // post queues setBlocked on the view's UI thread, whatever thread the listener is
            // called on.
            post(() -> setBlocked(app.ui.AccountManager.isPendingDelete()));
            return Unit.INSTANCE;
        });
        // Child order is switch, input, send, close; setActions later inserts its view at index 0,
        // before the switch.
        addView(switchView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 makes the input take whatever space the other children leave.
        ViewGroup.MarginLayoutParams inputParams = new LinearLayout.LayoutParams(0, dp(36), 1.0F);
        inputParams.setMarginStart(dp(8));
        addView(inputField, inputParams);
        ViewGroup.MarginLayoutParams sendParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(36));
        sendParams.setMarginStart(dp(8));
        addView(sendButton, sendParams);
        ViewGroup.MarginLayoutParams closeParams = new LinearLayout.LayoutParams(dp(28), dp(28));
        closeParams.setMarginStart(dp(6));
        addView(closeButton, closeParams);
        // Runs only after all children exist, because updateColors restyles the input, send and
        // close views.
        updateColors();
        // The insets are returned unchanged, so the children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            onInsetsChanged(this, view, insets);
            return insets;
        });
    }

    /** The input gained (true) or lost focus: gaining it expands the input over video, inline it hides the actions. */
    public static void applyExpanded(DanmakuInputBar bar, boolean hasFocus) {
        // Losing focus does nothing here; collapsing happens through collapseInput,
        // collapseIfFocused and onInsetsChanged.
        if (hasFocus) {
            if (bar.isVideo) {
                bar.setFullscreenInputExpanded(true);
            } else {
                bar.animateActionsWidth(false);
            }
        }
    }

    /**
     * Hiding danmaku (shown false) asks for the actions view to slide in and, over video,
     * collapses the input; showing does the reverse. animateActionsWidth itself returns at once
     * over video, so only one of the two calls acts.
     */
    public static void onSwitchChanged(DanmakuInputBar bar, boolean shown) {
        bar.onShownChange.invoke(shown);
        bar.animateActionsWidth(!shown);
        if (bar.isVideo) {
            bar.setFullscreenInputExpanded(shown);
        }
    }

    public static void onInsetsChanged(DanmakuInputBar bar, View view, WindowInsetsCompat insets) {
        // 8 is the IME inset type
        boolean imeVisible = insets.isVisible(8);
        boolean video = bar.isVideo;
        View input = bar.inputField;
        // Over video: keyboard up with focus expands; keyboard down without focus collapses;
        // keyboard down while still focused and expanded drops the focus and collapses. Keyboard
        // up without focus changes nothing.
        if (video) {
            if (imeVisible && input.hasFocus()) {
                bar.setFullscreenInputExpanded(true);
            } else if (!imeVisible && !input.hasFocus()) {
                bar.setFullscreenInputExpanded(false);
            } else if (!imeVisible && input.hasFocus() && bar.inputExpanded) {
                input.clearFocus();
                bar.setFullscreenInputExpanded(false);
            }
        } else if (!imeVisible && input.hasFocus() && bar.actionsView != null) {
            bar.collapseIfFocused();
        }
    }

    /**
     * Inline, and whenever the state already matches, this does nothing, so focus, insets and
     * switch handlers can all call it freely.
     */
    private final void setFullscreenInputExpanded(boolean expanded) {
        if (!isVideo) {
            return;
        }
        if (inputExpanded == expanded) {
            return;
        }
        inputExpanded = expanded;
        animateInputWidth(expanded, true);
    }

    /**
     * Animates the actions view's layout width between 0 and its natural width, fading alpha in
     * step: show true grows it, false shrinks it to 0.
     */
    public final void animateActionsWidth(boolean show) {
        View actions = actionsView;
        if (actions == null) {
            return;
        }
        if (isVideo) {
            return;
        }
        ValueAnimator running = widthAnimator;
        if (running != null) {
            running.cancel();
        }
        // Measures the view at its current height, or at 28dp if it is not laid out yet, with no
        // width limit, to get its natural width.
        int height = actions.getHeight();
        int targetHeight = height > 0 ? height : dp(28);
        int to = 0;
        actions.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY));
        int measuredWidth = actions.getMeasuredWidth();
        // Clamped to 1 so the alpha division in the update listener never divides by zero.
        if (measuredWidth < 1) {
            measuredWidth = 1;
        }
        int from;
        // A positive fixed width is what an interrupted animation leaves, so the new one continues
        // from there. Otherwise showing starts at 0 and hiding starts at the larger of the current
        // and measured widths.
        if (actions.getLayoutParams().width > 0) {
            from = actions.getLayoutParams().width;
        } else if (show) {
            from = 0;
        } else {
            from = actions.getWidth();
            if (from < measuredWidth) {
                from = measuredWidth;
            }
        }
        if (show) {
            to = measuredWidth;
        }
        // Equal ends leave nothing to animate, and no animator is stored.
        if (from == to) {
            return;
        }
        final int fullWidth = measuredWidth;
        // Example: with a natural width of 90px, show animates 0 to 90 and hide 90 to 0; alpha is
        // value/90, so 0.5 at 45px.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(280L);
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = actions.getLayoutParams();
            params.width = value;
            actions.setLayoutParams(params);
            actions.setAlpha(value / (float) fullWidth);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    ViewGroup.LayoutParams params = actions.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    actions.setLayoutParams(params);
                }
            }
        });
        animator.start();
        widthAnimator = animator;
    }

    public final void updateColors() {
        // The checked state comes first because ColorStateList picks the first matching state set;
        // the empty set matches every other state.
        int[][] states = {{android.R.attr.state_checked}, new int[0]};
        ColorStateList thumbColors = new ColorStateList(states, new int[]{-1, -1});
        SwitchCompat toggle = switchView;
        toggle.setThumbTintList(thumbColors);
        toggle.setTrackTintList(new ColorStateList(states, new int[]{-470992, -2762264}));
        boolean video = isVideo;
        EditText input = inputField;
        TextView send = sendButton;
        if (video) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(-2146558126);
            // Inside this branch isVideo is true, so these ternaries always give 16dp for the bar
            // and 14dp for the send and input corners.
            background.setCornerRadius(dp(compact || isVideo ? 16 : 20));
            setBackground(background);
            input.setTextColor(-1);
            input.setHintTextColor(-1275068417);
            send.setTextColor(-14997140);
            GradientDrawable sendBackground = new GradientDrawable();
            sendBackground.setColor(-470992);
            sendBackground.setCornerRadius(dp(!compact && !isVideo ? 16 : 14));
            send.setBackground(sendBackground);
            GradientDrawable inputBackground = new GradientDrawable();
            inputBackground.setColor(872415231);
            inputBackground.setCornerRadius(dp(!compact && !isVideo ? 16 : 14));
            input.setBackground(inputBackground);
            TextView close = closeButton;
            close.setTextColor(-1);
            GradientDrawable closeBackground = new GradientDrawable();
            closeBackground.setShape(GradientDrawable.OVAL);
            closeBackground.setColor(1711276032);
            close.setBackground(closeBackground);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setColor(-1);
            background.setStroke(dp(1), -1972750);
            background.setCornerRadius(dp(20));
            setBackground(background);
            input.setTextColor(-14997140);
            input.setHintTextColor(-7697782);
            send.setTextColor(-14997140);
            GradientDrawable sendBackground = new GradientDrawable();
            sendBackground.setColor(-470992);
            sendBackground.setCornerRadius(dp(compact ? 14 : 16));
            send.setBackground(sendBackground);
            // Inline, the input has no background of its own and sits on the bar's rounded,
            // stroked background.
            input.setBackground(null);
        }
        // Applied on top of either branch: it replaces the input and send backgrounds and greys
        // the hint and send text.
        if (blocked) {
            float radius = dp(!compact ? 16 : 14);
            GradientDrawable inputBackground = new GradientDrawable();
            inputBackground.setColor(-855310);
            inputBackground.setCornerRadius(radius);
            input.setBackground(inputBackground);
            input.setHintTextColor(-7697782);
            GradientDrawable sendBackground = new GradientDrawable();
            sendBackground.setColor(-2039584);
            sendBackground.setCornerRadius(radius);
            send.setBackground(sendBackground);
            send.setTextColor(-7697782);
        }
    }

    /**
     * Moves the input between expanded (width 0, weight 1) and collapsed (hint width, weight 0).
     * It animates only when asked to and while attached; otherwise the final params are set at
     * once.
     */
    public final void animateInputWidth(boolean expanded, boolean animated) {
        EditText input = inputField;
        ViewGroup.LayoutParams currentParams = input.getLayoutParams();
        LinearLayout.LayoutParams params;
        if (currentParams instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) currentParams;
        } else {
            params = null;
        }
        int inputHeight;
        // Keeps the current height and start margin, falling back to 28dp and 6dp when the params
        // are not LinearLayout ones or hold no positive value.
        if (params != null && params.height > 0) {
            inputHeight = params.height;
        } else {
            inputHeight = dp(28);
        }
        ViewGroup.LayoutParams currentMargins = input.getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        if (currentMargins instanceof LinearLayout.LayoutParams) {
            margins = (LinearLayout.LayoutParams) currentMargins;
        } else {
            margins = null;
        }
        int inputMargin;
        if (margins != null && margins.getMarginStart() >= 0) {
            inputMargin = margins.getMarginStart();
        } else {
            inputMargin = dp(6);
        }
        int targetWidth;
        float weight;
        if (expanded) {
            targetWidth = 0;
            weight = 1.0F;
        } else {
            targetWidth = measureHintWidth();
            weight = 0.0F;
        }
        ValueAnimator running = expandAnimator;
        if (running != null) {
            running.cancel();
        }
        if (animated && isAttachedToWindow()) {
            ViewGroup.LayoutParams layoutParams = input.getLayoutParams();
            LinearLayout.LayoutParams linearParams;
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                linearParams = (LinearLayout.LayoutParams) layoutParams;
            } else {
                linearParams = null;
            }
            // The start width is a positive fixed width from the params if there is one, else the
            // on-screen width, else 1 when the view has no width yet.
            int from = 1;
            int width;
            if (linearParams == null) {
                width = input.getWidth();
                if (width >= 1) {
                    from = width;
                }
            } else if (linearParams.width > 0) {
                from = linearParams.width;
            } else if (linearParams.weight > 0.0F) {
                width = input.getWidth();
                if (width >= 1) {
                    from = width;
                }
            } else {
                width = input.getWidth();
                if (width >= 1) {
                    from = width;
                }
            }
            int to;
            if (expanded) {
                // Fill what is left of the 420dp bar after the other visible children
                int maxWidth = dp(420);
                int used = getPaddingRight() + getPaddingLeft();
                int childCount = getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = getChildAt(index);
                    if (child != input && child.getVisibility() != View.GONE) {
                        ViewGroup.LayoutParams childParams = child.getLayoutParams();
                        ViewGroup.MarginLayoutParams childMargins;
                        if (childParams instanceof LinearLayout.LayoutParams) {
                            childMargins = (LinearLayout.LayoutParams) childParams;
                        } else {
                            childMargins = null;
                        }
                        // Each other visible child counts its measured width, else its laid-out
                        // width, else its minimum width, plus both margins.
                        used += child.getMeasuredWidth() > 0 ? child.getMeasuredWidth()
                                : child.getWidth() > 0 ? child.getWidth() : child.getMinimumWidth();
                        if (childMargins != null) {
                            used = childMargins.getMarginEnd() + childMargins.getMarginStart() + used;
                        }
                    }
                }
                // Example: at density 2 the cap is 840px; with 340px used by padding and children
                // and a 12px input margin, to is 488px. It never drops below the hint width.
                to = maxWidth - used - inputMargin;
                int hintWidth = measureHintWidth();
                if (to < hintWidth) {
                    to = hintWidth;
                }
            } else {
                to = targetWidth;
            }
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(220L);
            // Weight stays 0 during the animation so the animated pixel width is what the layout
            // uses.
            animator.addUpdateListener(animation -> {
                LinearLayout.LayoutParams stepParams = new LinearLayout.LayoutParams(
                        (Integer) animation.getAnimatedValue(), inputHeight, 0.0F);
                stepParams.setMarginStart(inputMargin);
                inputField.setLayoutParams(stepParams);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewGroup.MarginLayoutParams finalParams = new LinearLayout.LayoutParams(targetWidth,
                            inputHeight, weight);
                    finalParams.setMarginStart(inputMargin);
                    inputField.setLayoutParams(finalParams);
                    requestLayout();
                }
            });
            animator.start();
            expandAnimator = animator;
            return;
        }
        // Path taken when animated is false or the bar is detached from a window.
        ViewGroup.MarginLayoutParams finalParams = new LinearLayout.LayoutParams(targetWidth, inputHeight, weight);
        finalParams.setMarginStart(inputMargin);
        input.setLayoutParams(finalParams);
        requestLayout();
    }

    /**
     * Unlike collapseIfFocused, this collapses even when the input has no focus.
     */
    public final void collapseInput() {
        inputField.clearFocus();
        if (isVideo) {
            setFullscreenInputExpanded(false);
        } else {
            animateActionsWidth(true);
        }
    }

    /**
     * Truncates toward zero: at density 2.625, dp(12) is 31 pixels, not 32.
     */
    public final int dp(int value) {
        return (int) (value * density);
    }

    public final Function0<Unit> getOnCloseClick() {
        return onCloseClick;
    }

    /**
     * Width the collapsed input needs for its hint: text width rounded up, plus left and right
     * padding, at least 48dp. A missing or empty hint is measured as the text the constructor sets
     * as hint. Example: 60.2px of text becomes 61, plus two 20px paddings, gives 101.
     */
    public final int measureHintWidth() {
        EditText input = inputField;
        CharSequence hint = input.getHint();
        String hintText;
        if (hint != null) {
            hintText = hint.toString();
        } else {
            hintText = null;
        }
        if (hintText == null) {
            hintText = "";
        }
        String measured = hintText.length() == 0 ? "\u53d1\u5f39\u5e55" : hintText;
        int textWidth = (int) Math.ceil(input.getPaint().measureText(measured));
        int withLeft = input.getPaddingLeft() + textWidth;
        int total = input.getPaddingRight() + withLeft;
        int minWidth = dp(48);
        return total < minWidth ? minWidth : total;
    }

    /**
     * Returns unless the input holds focus; then it drops the focus and collapses the same way
     * collapseInput does.
     */
    public final void collapseIfFocused() {
        View input = inputField;
        if (!input.hasFocus()) {
            return;
        }
        input.clearFocus();
        if (isVideo) {
            setFullscreenInputExpanded(false);
        } else {
            animateActionsWidth(true);
        }
    }

    public final void sendText() {
        if (blocked) {
            AccountManager.showPendingSnackbar();
            return;
        }
        EditText input = inputField;
        Editable text = input.getText();
        String message;
        if (text != null) {
            // Whitespace-only text trims to empty and is dropped without calling onSend.
            message = StringsKt.trim((CharSequence) text.toString()).toString();
        } else {
            message = null;
        }
        if (message == null) {
            message = "";
        }
        if (message.length() == 0) {
            return;
        }
        // A false result leaves the text in the field and keeps the focus.
        if (!onSend.invoke(message)) {
            return;
        }
        Editable sentText = input.getText();
        if (sentText != null) {
            sentText.clear();
        }
        input.clearFocus();
    }

    /**
     * Example at density 3: the cap is 1260px; a parent offering 1000px lowers it to 1000, while
     * an UNSPECIFIED spec keeps 1260. Inline bars are measured as the parent asks.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isVideo) {
            // Over video the bar is at most 420dp wide, and that wide while the input is expanded
            int maxWidth = dp(420);
            int mode = View.MeasureSpec.getMode(widthMeasureSpec);
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            // An UNSPECIFIED size carries no limit, so it is ignored.
            if (mode != View.MeasureSpec.UNSPECIFIED && size <= maxWidth) {
                maxWidth = size;
            }
            if (inputExpanded) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Removes any previous actions view, then inserts the new one at index 0, before the switch,
     * 28dp high with a 3dp end margin.
     */
    public final void setActions(View view) {
        View previous = actionsView;
        if (previous != null) {
            removeView(previous);
        }
        actionsView = view;
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(28));
        params.setMarginEnd(dp(3));
        addView(view, 0, params);
    }

    /**
     * Returns early when the state is unchanged. Otherwise it locks or unlocks the input through
     * CoreUtils.applyFieldLock, changes the send button's description and restyles.
     */
    public final void setBlocked(boolean isBlocked) {
        if (blocked == isBlocked) {
            return;
        }
        blocked = isBlocked;
        CoreUtils.applyFieldLock(inputField, isBlocked, "\u53d1\u5f39\u5e55", () -> {
            AccountManager.showPendingSnackbar();
            return Unit.INSTANCE;
        });
        String description = isBlocked ? "\u6ce8\u9500\u51b7\u9759\u671f\u5185\u4e0d\u80fd\u53d1\u8a00"
                : "\u53d1\u9001\u5f39\u5e55";
        sendButton.setContentDescription(description);
        updateColors();
    }

    public final void setOnCloseClick(Function0<Unit> onCloseClick) {
        this.onCloseClick = onCloseClick;
    }

    /**
     * Over video the actions view is hidden and the close button shown; inline it is the reverse.
     * Text and button sizes change only when not compact. Then the input's width state is reset
     * and the colors rebuilt.
     */
    public final void setOnVideo(boolean onVideo) {
        if (isVideo == onVideo) {
            return;
        }
        isVideo = onVideo;
        View actions = actionsView;
        if (actions != null) {
            actions.setVisibility(onVideo ? View.GONE : View.VISIBLE);
        }
        int closeVisibility = onVideo ? View.VISIBLE : View.GONE;
        TextView close = closeButton;
        close.setVisibility(closeVisibility);
        boolean isCompact = compact;
        EditText input = inputField;
        if (!isCompact) {
            TextView send = sendButton;
            if (onVideo) {
                setPadding(dp(8), dp(4), dp(6), dp(4));
                setMinimumHeight(dp(40));
                int switchWidth = dp(36);
                switchView.setSwitchMinWidth(switchWidth);
                input.setTextSize(13.0F);
                input.setPadding(dp(10), 0, dp(10), 0);
                // The input starts collapsed at its hint width with weight 0; the
                // animateInputWidth call below expands it if it has focus.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(measureHintWidth(), dp(28));
                params.setMarginStart(dp(6));
                input.setLayoutParams(params);
                send.setTextSize(13.0F);
                send.setMinWidth(dp(48));
                send.setMinHeight(dp(28));
                send.setPadding(dp(10), 0, dp(10), 0);
                // The send and close params are changed in place; the requestLayout at the end
                // gets them measured again.
                ViewGroup.LayoutParams sendLayout = send.getLayoutParams();
                LinearLayout.LayoutParams sendParams;
                if (sendLayout instanceof LinearLayout.LayoutParams) {
                    sendParams = (LinearLayout.LayoutParams) sendLayout;
                } else {
                    sendParams = null;
                }
                if (sendParams != null) {
                    sendParams.height = dp(28);
                    sendParams.setMarginStart(dp(6));
                }
                close.setTextSize(14.0F);
                ViewGroup.LayoutParams closeLayout = close.getLayoutParams();
                LinearLayout.LayoutParams closeParams;
                if (closeLayout instanceof LinearLayout.LayoutParams) {
                    closeParams = (LinearLayout.LayoutParams) closeLayout;
                } else {
                    closeParams = null;
                }
                if (closeParams != null) {
                    closeParams.width = dp(26);
                    closeParams.height = dp(26);
                    closeParams.setMarginStart(dp(4));
                }
            } else {
                setPadding(dp(12), dp(8), dp(8), dp(8));
                setMinimumHeight(dp(48));
                input.setTextSize(15.0F);
                input.setPadding(dp(12), 0, dp(12), 0);
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, dp(36), 1.0F);
                params.setMarginStart(dp(8));
                input.setLayoutParams(params);
                send.setTextSize(15.0F);
                send.setMinWidth(dp(56));
                send.setMinHeight(dp(36));
                send.setPadding(dp(12), 0, dp(12), 0);
                ViewGroup.LayoutParams sendLayout = send.getLayoutParams();
                LinearLayout.LayoutParams sendParams;
                if (sendLayout instanceof LinearLayout.LayoutParams) {
                    sendParams = (LinearLayout.LayoutParams) sendLayout;
                } else {
                    sendParams = null;
                }
                if (sendParams != null) {
                    sendParams.height = dp(36);
                    sendParams.setMarginStart(dp(8));
                }
                close.setTextSize(16.0F);
                ViewGroup.LayoutParams closeLayout = close.getLayoutParams();
                LinearLayout.LayoutParams closeParams;
                if (closeLayout instanceof LinearLayout.LayoutParams) {
                    closeParams = (LinearLayout.LayoutParams) closeLayout;
                } else {
                    closeParams = null;
                }
                if (closeParams != null) {
                    closeParams.width = dp(28);
                    closeParams.height = dp(28);
                    closeParams.setMarginStart(dp(6));
                }
            }
        }
        if (onVideo) {
            // Applied without animation, and inputExpanded is set to match, so later
            // setFullscreenInputExpanded calls start from the real state.
            animateInputWidth(input.hasFocus(), false);
            inputExpanded = input.hasFocus();
        } else {
            // Cancelling stops update frames from overwriting the inline params set below; the end
            // listener runs during cancel, before those params are set.
            ValueAnimator running = expandAnimator;
            if (running != null) {
                running.cancel();
            }
            inputExpanded = false;
            // Inline input height and margin depend on compact: 28dp and 4dp, or 36dp and 8dp.
            int height = compact ? dp(28) : dp(36);
            int marginStart = compact ? dp(4) : dp(8);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, height, 1.0F);
            params.setMarginStart(marginStart);
            input.setLayoutParams(params);
        }
        updateColors();
        requestLayout();
    }

    /**
     * Only changes the send button's opacity, 1.0 or 0.4; its clickability is untouched.
     */
    public final void setOnline(boolean enabled) {
        View button = sendButton;
        button.setAlpha(enabled ? 1.0F : 0.4F);
    }

    public final void setShown(boolean shown) {
        SwitchCompat toggle = switchView;
        // Returns early when the switch already matches, so neither the description nor the flag
        // changes.
        if (toggle.isChecked() == shown) {
            return;
        }
        // Keeps the checked listener from reporting this change back
        updatingShown = true;
        toggle.setChecked(shown);
        // The description is updated only here, not when the user flips the switch.
        toggle.setContentDescription(shown ? "\u663e\u793a\u5f39\u5e55" : "\u5f39\u5e55\u5df2\u9690\u85cf");
        updatingShown = false;
    }
}
