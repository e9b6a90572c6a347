package ua.com.obrovan.util

import android.content.res.Resources

fun dp(value: Int) = Dimens.dp(value)

/** Converts dp to pixels on this device's screen. */
object Dimens {

    fun dp(value: Int): Float = value * Resources.getSystem().displayMetrics.density

    fun dpToPx(value: Int): Float = dp(value)
}
