package ua.com.obrovan.util

import android.widget.TextView
import androidx.core.widget.doAfterTextChanged

object TextViewUtils {

    /** Hands on the text after each change. */
    fun addTextChangeListener(textView: TextView, listener: (String) -> Unit) {
        textView.doAfterTextChanged { listener(it.toString()) }
    }
}
