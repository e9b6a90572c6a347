/*
 * Asks a yes or no question in an AlertDialog and sends the answer as a fragment result.
 */
package ua.com.obrovan.dialogs.basic

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult

/** Asks the given question; OK answers true and Cancel false under "BUNDLE_KEY_ANSWER". */
class ConfirmDialog : AppCompatDialogFragment() {

    /**
     * The message comes from the "text" argument that show() sets. A ConfirmDialog created any
     * other way has no arguments, and requireArguments() throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString("text"))
            .setPositiveButton(android.R.string.ok) { _, _ -> answer(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> answer(false) }
            .create()

    /**
     * The fragment's setFragmentResult goes to its parent fragment manager, so the listener must
     * be registered on the manager passed to show().
     */
    private fun answer(confirmed: Boolean) = setFragmentResult(REQUEST_KEY, bundleOf("BUNDLE_KEY_ANSWER" to confirmed))

    companion object {
        private const val REQUEST_KEY = "REQUEST_KEY_CONFIRM"

        // Returns the request key for the caller's listener. The key is fixed, so two open confirm
        // dialogs answer under the same key.
        fun show(fragmentManager: FragmentManager, text: String): String {
            ConfirmDialog().apply { arguments = bundleOf("text" to text) }.show(fragmentManager, REQUEST_KEY)
            return REQUEST_KEY
        }
    }
}
