/*
 * Shows a list dialog of colour strings. The tapped colour is stored in preferences and returned
 * to the calling screen as a fragment result. show() returns the key that a caller registers its
 * listener with.
 */
package ua.com.obrovan.dialogs.basic

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import ua.com.obrovan.R
import ua.com.obrovan.util.preferences

/**
 * Lists the colours of dialog_colors. The pick is kept as "DIALOG_COLOR_LAST" and answered under
 * "BUNDLE_KEY_ANSWER_COLOR".
 */
class ColorDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each entry must be a format Color.parseColor accepts, such as "#RRGGBB" or a colour
        // name, or the tap throws IllegalArgumentException.
        val names = resources.getStringArray(R.array.dialog_colors)
        return AlertDialog.Builder(requireContext()).setItems(names) { _, which ->
            val color = Color.parseColor(names[which])
            // apply() writes in the background, so the value may reach storage after the result is
            // delivered.
            preferences.edit().putInt("DIALOG_COLOR_LAST", color).apply()
            setFragmentResult(REQUEST_KEY, bundleOf("BUNDLE_KEY_ANSWER_COLOR" to color))
        }.create()
    }

    companion object {
        private const val REQUEST_KEY = "REQUEST_KEY_COLOR"

        /**
         * The fixed key doubles as the fragment tag, so every colour dialog answers under the same
         * key.
         */
        fun show(fragmentManager: FragmentManager): String {
            ColorDialog().show(fragmentManager, REQUEST_KEY)
            return REQUEST_KEY
        }
    }
}
