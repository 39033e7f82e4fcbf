/*
 * Wraps a row in a FrameLayout that can be swiped left to reveal a red delete action underneath,
 * and tapping that action calls callback.invoke(). The content view sits on top and moves by
 * translationX, kept between -actionWidth (open) and 0 (closed). onInterceptTouchEvent decides
 * when a gesture becomes a horizontal swipe and takes it from the content. onTouchEvent then drags
 * and snaps the row. updateDeleteVisibility keeps the action hidden whenever the row is closed.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

public final class SwipeDeleteLayout extends FrameLayout {

    public final Q1.a_2 callback;
    public final LinearLayout content;
    /**
     * Width of the action in pixels: 76 dp truncated to whole pixels, e.g. 199 at density 2.625.
     */
    public final float actionWidth;
    public final int touchSlop;

    public float downX;
    public float downY;
    /**
     * Content translation when the gesture began. Drags apply relative to it, so an open row can
     * be dragged shut.
     */
    public float startTranslationX;
    /**
     * True once the current gesture counts as a horizontal swipe; every down resets it.
     */
    public boolean swiping;

    public final TextView deleteAction;

    public SwipeDeleteLayout(final Context context, final LinearLayout content, final Q1.a_2 callback) {
        super(context);
        this.callback = callback;
        this.actionWidth = (int) (76 * context.getResources().getDisplayMetrics().density);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.content = content;

        final TextView deleteAction = new TextView(context);
        deleteAction.setText("删除");
        deleteAction.setContentDescription("删除");
        deleteAction.setTextColor(Color.WHITE);
        deleteAction.setTextSize(15);
        deleteAction.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        deleteAction.setGravity(Gravity.CENTER);
        deleteAction.setBackgroundColor(0xFFE5484D);
        deleteAction.setClickable(true);
        // Starts hidden and is shown only while the content is shifted left, so it never shows
        // behind a closed row.
        deleteAction.setVisibility(View.INVISIBLE);
        deleteAction.setOnClickListener(v -> callback.invoke());
        this.deleteAction = deleteAction;

        // Added first, so the content added after it draws on top and covers it.
        addView(this.deleteAction, new LayoutParams((int) this.actionWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void updateDeleteVisibility() {
        final View childAt = this.deleteAction;
        // Visible exactly while the content sits left of its resting position.
        childAt.setVisibility(this.content.getTranslationX() < (float) 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Action codes 0, 1, 2 and 3 are MotionEvent DOWN, UP, MOVE and CANCEL.
            case 0:
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.startTranslationX = this.content.getTranslationX();
                this.swiping = false;
                break;
            case 2:
                float dx = ev.getX() - this.downX;
                float dy = ev.getY() - this.downY;
                // Take over only mostly horizontal drags beyond the touch slop
                if (!this.swiping && Math.abs(dx) > ((float) this.touchSlop) && Math.abs(dx) > Math.abs(dy)) {
                    this.swiping = true;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // Stops a scrolling parent from taking the gesture once the swipe has
                        // started.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }

        // A tap outside the revealed action closes the row
        if (ev.getActionMasked() == 1 && !this.swiping && this.content.getTranslationX() < (float) 0 && ev.getX() < (float) getWidth() - this.actionWidth) {
            this.content.animate().translationX(0)
                    .setDuration(150L)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            updateDeleteVisibility();
                        }
                    })
                    .start();
            // Intercepting the up means the content gets a cancel instead of a click, so this tap
            // only closes the row.
            return true;
        }

        // Once swiping is true, the rest of the gesture is routed to onTouchEvent below.
        return this.swiping;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Returning true on down keeps later events coming here when no child consumed the
            // down.
            case 0:
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.startTranslationX = this.content.getTranslationX();
                return true;
            case 1:
            case 3:
                if (this.swiping) {
                    // Snap open when dragged past half of the action width
                    final boolean openDelete = this.content.getTranslationX() < (-this.actionWidth / 2);
                    // Example with actionWidth 152: released at -100 the row snaps open to -152;
                    // released at -60 it closes to 0.
                    this.content.animate().translationX(openDelete ? -actionWidth : 0)
                            .setDuration(150L)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    updateDeleteVisibility();
                                }
                            })
                            .start();
                }
                this.swiping = false;
                return true;
            case 2:
                float dx = ev.getX() - this.downX;
                // Unlike the intercept check, this test ignores vertical movement.
                if (!this.swiping && Math.abs(dx) > ((float) this.touchSlop)) {
                    this.swiping = true;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (this.swiping) {
                    // The drag is relative to the start and clamped to the open/closed range. For
                    // example, start -152 with dx +40 gives -112.
                    this.content.setTranslationX(AppUtils.coerceFloat(this.startTranslationX + dx, -actionWidth, 0));
                    updateDeleteVisibility();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
