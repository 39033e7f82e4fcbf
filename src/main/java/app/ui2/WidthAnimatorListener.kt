/*
 * Sets the view's width to the animator's integer value and fades it in proportion, so width 50
 * with maxWidth 200 gives alpha 0.25.
 */
package app.ui2

import android.animation.ValueAnimator
import android.view.View

class WidthAnimatorListener(val view: View, val maxWidth: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        val width = (it.animatedValue as Int)
        with(view) {
            layoutParams.width = width
            alpha = width.toFloat() / maxWidth
            requestLayout()
        }
    }

}
