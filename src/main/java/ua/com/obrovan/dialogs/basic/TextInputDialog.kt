/*
 * Asks for one text in an AlertDialog with an EditText and returns the entry as a fragment result.
 * The title and the line mode come from the arguments that show() sets.
 */
package ua.com.obrovan.dialogs.basic

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult

/** Asks for a text; OK answers it under "BUNDLE_KEY_INPUT_MESSAGE" and Cancel answers "". */
class TextInputDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing "isMultiline" reads as false, which gives a single-line field. Multiline input
        // is possible only when show() passes true.
        val input = EditText(requireContext()).apply { isSingleLine = !requireArguments().getBoolean("isMultiline") }
        return AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString("text"))
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> answer(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> answer("") }
            .create()
    }

    /**
     * Both Cancel and an OK with an empty field deliver the empty string, so the listener sees the
     * same bundle for the two.
     */
    private fun answer(text: String) = setFragmentResult(REQUEST_KEY, bundleOf("BUNDLE_KEY_INPUT_MESSAGE" to text))

    companion object {
        private const val REQUEST_KEY = "REQUEST_KEY_INPUT"

        // Returns the fixed request key under which the answer arrives on the given fragment
        // manager.
        fun show(fragmentManager: FragmentManager, text: String, isMultiline: Boolean): String {
            TextInputDialog().apply { arguments = bundleOf("text" to text, "isMultiline" to isMultiline) }
                .show(fragmentManager, REQUEST_KEY)
            return REQUEST_KEY
        }
    }
}
