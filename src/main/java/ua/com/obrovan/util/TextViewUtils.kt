package ua.com.obrovan.util

import android.widget.TextView
import androidx.core.widget.doAfterTextChanged

object TextViewUtils {

    /** Hands on the text after each change. */
    fun addTextChangeListener(textView: TextView, listener: (String) -> Unit) {
        textView.doAfterTextChanged { listener(it.toString()) }
    }

    /** Fades the new text in. */
    fun setTextAnimated(textView: TextView, text: String) {
        textView.alpha = 0f
        textView.text = text
        textView.animate().alpha(1f)
    }
}
