/*
 * Resizes the bar's input field to the animator's current integer width on every frame, keeping
 * the given height and start margin.
 */
package app.ui2

import android.animation.ValueAnimator
import android.widget.LinearLayout

class MarginAnimatorListener(val bar: DanmakuInputBar, val fieldHeight: Int, val fieldMarginStart: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        // The animator must produce Int values, or this cast throws.
        val width = (it.animatedValue) as Int
        with(bar) {
            inputField.layoutParams = (LinearLayout.LayoutParams(width, fieldHeight, 0.0f)).apply { marginStart = fieldMarginStart }
            bar.requestLayout()
        }
    }
}
