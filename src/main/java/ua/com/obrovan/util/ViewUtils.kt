package ua.com.obrovan.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.graphics.RectF
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView

/** How a touch on a control is felt: the length of its vibration, in milliseconds. */
enum class AccessibilityRole(val duration: Long) {
    NONE(0), BUTTON(10), BUTTON_LONG(50), DRAG_AND_DROP(30)
}

object ViewUtils {

    /** Where the image is drawn inside the view: left, top, width and height. */
    fun getImageOffsets(view: ImageView): FloatArray {
        val drawable = view.drawable ?: return FloatArray(4)
        val rect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        view.imageMatrix.mapRect(rect)
        return floatArrayOf(rect.left + view.paddingLeft, rect.top + view.paddingTop, rect.width(), rect.height())
    }

    /** Scales the view to the given size, then runs the end action. */
    fun animateScale(view: View, scale: Float, onEnd: () -> Unit = {}) =
        view.animate().scaleX(scale).scaleY(scale).withEndAction(onEnd)

    /** The view vibrates in the role's way when a touch starts; the touch goes on to its listeners. */
    @SuppressLint("ClickableViewAccessibility")
    fun setTouchVibration(view: View, role: AccessibilityRole) = view.setOnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) ColorUtils.vibrate(v.context, role)
        false
    }
}

fun View.setTouchVibration(role: AccessibilityRole) = ViewUtils.setTouchVibration(this, role)

@JvmName("setTouchVibrationOf")
fun setTouchVibration(view: View, role: AccessibilityRole) = ViewUtils.setTouchVibration(view, role)

fun Context.vibrate(milliseconds: Long) {
    if (milliseconds > 0) (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(milliseconds)
}

fun Context.vibrate(role: AccessibilityRole) = vibrate(role.duration)

/** Runs the layout animation over the list's rows once more. */
fun RecyclerView.runLayoutAnimation(animation: Int) {
    layoutAnimation = AnimationUtils.loadLayoutAnimation(context, animation)
    scheduleLayoutAnimation()
}
