/*
 * Shows the saved colors as a vertical list and lets the user copy, remove or clear them. The view
 * model is fetched lazily from ColorPickScope. onViewCreated sets up the recycler first, then
 * observes the colors, preview visibility and color format streams against the view lifecycle, and
 * only then calls loadColors. Each observer looks the adapter up again through the binding, so
 * updates arriving without a view are dropped. The two cards returned by items call into the view
 * model, and removing all first asks for confirmation through a child dialog.
 */
package ua.com.obrovan.other_color_pick.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ua.com.obrovan.dialogs.basic.ConfirmDialog
import ua.com.obrovan.mvp.BaseMvpViewFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.other_color_pick.R
import ua.com.obrovan.other_color_pick.databinding.PickerListBinding
import ua.com.obrovan.other_color_pick.di.ColorPickScope
import ua.com.obrovan.other_color_pick.format.ColorFormat
import ua.com.obrovan.util.asObservable
import ua.com.obrovan.util.copyToClipboard
import ua.com.obrovan.util.observeValue
import ua.com.obrovan.util.runLayoutAnimation

class ColorPickFragment : BaseMvpViewFragment()
{
    companion object
    {
        fun newInstance() = ColorPickFragment()
    }

    /**
     * Set only between onCreateView and onDestroyView; every use goes through ?. so calls without
     * a view do nothing.
     */
    private var binding: PickerListBinding? = null

    private val viewModel: ColorPickScreenViewModel by lazy {
        ColorPickScope.getScope().get<ColorPickScreenViewModel>()
    }

    private val clearCard = ToggleItem(R.drawable.ic_clear) { viewModel.clear() }
    private val removeAllCard = ToggleItem(R.drawable.ic_remove_all) {
        // Counts rows in the adapter, not the view model; with no binding or adapter the count is
        // 0 and the empty-list message is shown.
        val count = binding?.recyclerList?.adapter?.itemCount ?: 0
        if (count > 0)
        {
            // The string returned by ConfirmDialog.show serves as the request key, and the
            // listener is tied to the view lifecycle.
            childFragmentManager.setFragmentResultListener(
                ConfirmDialog.show(childFragmentManager, requireContext().getString(R.string.module_other_color_pick_remove_all)),
                viewLifecycleOwner) { _, result ->
                if (result.getBoolean("BUNDLE_KEY_ANSWER"))
                {
                    // Reached only when the answer is true; a missing key reads as false.
                    viewModel.removeAll()
                }
            }
        } else
        {
            setProgress(R.string.module_other_color_pick_empty_list)
        }
    }

    private fun initRecycler()
    {
        val adapter = ColorAdapter(
            onClick = { colorString ->
                requireContext().copyToClipboard(colorString)
                setProgress(R.string.module_other_color_pick_color_copied)
            },
            onPreviewCall = { id ->
                viewModel.removeColor(id)
                (binding?.recyclerList?.adapter as? ColorAdapter)?.removeItem(id)
            })

        binding?.recyclerList?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding?.recyclerList?.adapter = adapter
        binding?.recyclerList?.setHasFixedSize(true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        viewModel.colors.asObservable().observeValue(viewLifecycleOwner) { list ->
                (binding?.recyclerList?.adapter as? ColorAdapter)?.setItems(list ?: listOf())
                binding?.recyclerList?.runLayoutAnimation(R.anim.list_animation)
            }

        viewModel.previewVisible.asObservable().observeValue(viewLifecycleOwner) { visible -> binding?.previewImage?.visibility = if (visible) View.VISIBLE else View.GONE }
        // A null format falls back to HEX.
        viewModel.colorFormat.asObservable().observeValue(viewLifecycleOwner) { format -> (binding?.recyclerList?.adapter as? ColorAdapter)?.setColorFormat(format ?: ColorFormat.HEX) }
        viewModel.loadColors()
    }

    /**
     * Builds a new list on each read, holding the same two card instances.
     */
    override val items: List<SelectableItem> get() = mutableListOf(
        clearCard,
        removeAllCard)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View?
    {
        binding = PickerListBinding.inflate(inflater)
        return binding?.getRoot()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment itself may live on.
        binding = null
    }
}
