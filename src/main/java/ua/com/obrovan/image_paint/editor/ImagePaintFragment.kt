/*
 * Runs a screen that loads one image into a paint view, lets the user draw on it with tools picked
 * from tabs, and hands the result back. The image comes from the URI in the arguments or, if there
 * is none, from a single-image gallery picker; Glide decodes it and the view model is told when
 * loading starts and stops. Saving passes a bitmap to the view model, and when the view model
 * publishes a URI the fragment sends it as a fragment result under REQUEST_KEY_IMAGE. Colour, text
 * and confirmation dialogs report back through child fragment results keyed by the value each
 * dialog's show call returns.
 */
package ua.com.obrovan.image_paint.editor

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.card.MaterialCardView
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import ua.com.obrovan.R as CoreR
import ua.com.obrovan.dialogs.basic.ColorDialog
import ua.com.obrovan.dialogs.basic.ConfirmDialog
import ua.com.obrovan.dialogs.basic.TextInputDialog
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.dp
import ua.com.obrovan.util.get
import ua.com.obrovan.util.nonNull
import ua.com.obrovan.util.observeValue
import ua.com.obrovan.util.preferences
import ua.com.obrovan.util.resolveColor
import ua.com.obrovan.util.setTouchVibration
import ua.com.obrovan.util.vibrate
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.image_paint.R
import ua.com.obrovan.image_paint.databinding.ImagePaintBinding
import ua.com.obrovan.image_paint.di.scope.provideViewModel
import ua.com.obrovan.image_paint.view.ToolType
import ua.com.obrovan.mvp.BaseMvpViewFragment
import ua.com.obrovan.mvp.MvpView
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem

class ImagePaintFragment : BaseMvpViewFragment() {
    private val pickImageAction = ToggleItem(CoreR.drawable.ic_gallery) {
        showGalleryChooser()
    }
    /**
     * Removes the most recent shape from the paint view.
     */
    private val undoAction = ToggleItem(R.drawable.ic_undo) {
        binding?.paintView?.undo()
    }
    /**
     * Removes every shape from the paint view.
     */
    private val redoAction = ToggleItem(CoreR.drawable.ic_clear) {
        binding?.paintView?.clearShapes()
    }
    /**
     * The bitmap is taken from the view's drawable before the shapes are cleared, and nothing is
     * sent if there is no drawable.
     */
    private val saveAction = ToggleItem(CoreR.drawable.ic_done) {
        binding?.paintView?.drawable?.toBitmap()?.let { bitmap ->
            binding?.paintView?.clearShapes()
            repository.pressDone(bitmap)
        }
    }
    private val colorAction = ToggleItem(CoreR.drawable.ic_palette) {
        val key = ColorDialog.show(childFragmentManager)
        childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner) { _, bundle ->
            binding?.paintView?.strokeColor = bundle.getInt("BUNDLE_KEY_ANSWER_COLOR")
        }
    }
    /**
     * Created on first use, so it depends on provideViewModel being available by then;
     * onDestroyView closes that provider.
     */
    private val repository by lazy { provideViewModel().get<ImageInfoViewModel>() }
    /**
     * Holds the tab most recently unselected, so an empty text entry can switch back to it.
     */
    private var selectedTab: TabLayout.Tab? = null
    private var binding: ImagePaintBinding? = null

    /**
     * The list is rebuilt on every read: gallery, clear, undo and save.
     */
    override val items: List<SelectableItem> get() = mutableListOf<SelectableItem>().apply {
        add(pickImageAction)
        add(redoAction)
        add(undoAction)
        add(saveAction)
    }

    /**
     * If binding or the paint view is null, the comparison is false as well, so the confirmation
     * branch runs in that case too.
     */
    override fun refresh() {
        // Leave right away only when nothing has been drawn yet
        when (binding?.paintView?.hasShapes() == false) {
            true -> super.refresh()
            false -> {
                val key = ConfirmDialog.show(
                    childFragmentManager,
                    requireContext().getString(R.string.module_image_paint_exit_without_save),
                )
                childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner) { _, bundle ->
                    if (bundle.getBoolean("BUNDLE_KEY_ANSWER"))
                        super.refresh()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ImagePaintBinding.inflate(inflater)
        return binding?.root
    }

    /**
     * Any loading report from the base class is turned into a refresh attempt, and true is always
     * returned.
     */
    override fun isLoading(loading: Boolean): Boolean {
        refresh()
        return true
    }

    /**
     * Load state is cancelled and the view model provider closed along with the view, and binding
     * is nulled so late callbacks skip their UI work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        repository.cancelLoad()
        provideViewModel().close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(requireContext().getString(R.string.module_image_paint_title))
        setHasOptionsMenu(true)
        populateTabs()
        // Runs once per non-null URI from the view model, sending it to the parent and clearing
        // the activity's loading state.
        repository.uri.nonNull().observeValue(viewLifecycleOwner) { uri ->
            setFragmentResult(REQUEST_KEY_IMAGE, bundleOf(BUNDLE_KEY_IMAGE_URI to uri))
            (requireActivity() as MvpView).isLoading(false)
        }
        childFragmentManager.setFragmentResultListener(
            "REQUEST_KEY_GALLERY",
            viewLifecycleOwner,
            ::onImagesPicked,
        )
        // The stroke colour and slider thumb both start from the stored colour, with green when
        // none is stored.
        val lastSelectedColor = preferences.get("DIALOG_COLOR_LAST", Color.GREEN)
        binding?.paintView?.apply {
            strokeColor = lastSelectedColor
            strokeWidth = dp(7)
        }
        binding?.slider?.apply {
            // Thumb radius is half the 7dp stroke plus 4dp, in line with the initial slider value
            // of 7.
            setThumbRadius((dp(7) / 2 + dp(4)).toInt())
            thumbTintList = ColorStateList.valueOf(lastSelectedColor)
            value = 7f
            addOnChangeListener(::onStrokeWidthChanged)
        }
        binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a Tool tag fall back to the brush.
                val instrument = (tab.tag as? Tool)?.viewType ?: ToolType.BRUSH
                if (instrument == ToolType.TEXT) openTextDialog()
                binding?.paintView?.currentInstrument = instrument
                tab.customView
                    ?.findViewById<MaterialCardView>(R.id.card)
                    ?.setCardBackgroundColor(
                        requireContext().resolveColor(R.attr.colorToolSelected)
                    )
            }

            // This is how selectedTab learns which tab to return to.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                selectedTab = tab
                tab.customView
                    ?.findViewById<MaterialCardView>(R.id.card)
                    ?.setCardBackgroundColor(Color.TRANSPARENT)
            }

            // Reselecting the text tool opens the text dialog again without changing the
            // instrument.
            override fun onTabReselected(tab: TabLayout.Tab) {
                val instrument = (tab.tag as? Tool)?.viewType ?: ToolType.BRUSH
                if (instrument == ToolType.TEXT) openTextDialog()
            }
        })
        // Tabs are added unselected, so this select, done after the listener is attached, applies
        // the first tool and highlights it.
        binding?.tabLayout?.getTabAt(0)?.select()
        binding?.imageView?.setTouchVibration(AccessibilityRole.BUTTON)
        binding?.imageView?.setOnClickListener(::openColorPicker)
        // With no URI in the arguments, the gallery is shown instead of loading.
        when (val uri = arguments?.getParcelable<Uri>(BUNDLE_KEY_IMAGE_URI)) {
            null -> showGalleryChooser()
            else -> loadImage(uri)
        }
    }

    private fun loadImage(uri: Uri) {
        repository.startLoad()
        // The application context ties the request to the app rather than to this fragment, and
        // both caches are skipped so each load decodes the URI again.
        Glide.with(requireContext().applicationContext)
            .asBitmap()
            .load(uri)
            .dontTransform()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // New images start with no shapes, and the container becomes visible only
                    // after the first successful load.
                    binding?.paintView?.also { iv ->
                        iv.setImageBitmap(resource)
                        iv.clearShapes()
                        binding?.container?.isVisible = true
                        repository.cancelLoad()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) = Unit

                // A failed load ends the loading state too.
                override fun onLoadFailed(errorDrawable: Drawable?) = repository.cancelLoad()
            })
    }

    /**
     * One tab per Tool value, tagged with that tool so the listener can read its view type.
     */
    private fun populateTabs() = binding?.tabLayout?.run {
        removeAllTabs()
        Tool.values().forEach { tool ->
            addTab(
                newTab().also { tab ->
                    tab.tag = tool
                    tab.customView = layoutInflater.inflate(R.layout.item_tool, null).apply {
                        setTouchVibration(AccessibilityRole.BUTTON)
                        findViewById<ImageView>(R.id.icon)
                            .apply { setImageResource(tool.iconRes) }
                        findViewById<TextView>(R.id.title)
                            .apply { setText(tool.titleRes) }
                    }
                },
                false,
            )
        }
    }

    private fun openColorPicker(ignored: View) {
        val key = ColorDialog.show(childFragmentManager)
        childFragmentManager.setFragmentResultListener(
            key,
            viewLifecycleOwner,
            ::onColorSelected
        )
    }

    private fun openTextDialog() {
        val key = TextInputDialog.show(
            childFragmentManager,
            requireContext().getString(R.string.module_image_paint_input_text),
            isMultiline = false,
        )
        childFragmentManager.setFragmentResultListener(
            key,
            viewLifecycleOwner,
            ::onTextEntered
        )
    }

    private fun showGalleryChooser() = GalleryFragment.show(childFragmentManager, isMultiple = false)

    /**
     * Only the first Uri in the picked list is used.
     */
    private fun onImagesPicked(key: String, bundle: Bundle) {
        val uri = (bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>)
            .filterIsInstance<Uri>()
            .firstOrNull()
        val loaded = uri?.let {
            // Storing the URI in the arguments means a recreated view loads it again instead of
            // reopening the gallery.
            arguments?.putAll(bundleOf(BUNDLE_KEY_IMAGE_URI to it))
            loadImage(it)
        }
        // Nothing picked and nothing shown yet: leave the screen
        if (binding?.paintView?.drawable == null && loaded == null) refresh()
    }

    private fun onColorSelected(key: String, bundle: Bundle) {
        bundle.getInt("BUNDLE_KEY_ANSWER_COLOR").let { resultColor ->
            binding?.paintView?.strokeColor = resultColor
            binding?.slider?.thumbTintList = ColorStateList.valueOf(resultColor)
        }
    }

    private fun onStrokeWidthChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // The slider value is halved and truncated before dp conversion, so a value of 7 gives
        // dp(3) + dp(4), and 7.9 gives a stroke of dp(7).
        binding?.slider?.setThumbRadius(dp((value / 2).toInt()).toInt() + dp(4).toInt())
        binding?.paintView?.strokeWidth = dp(value.toInt())
        requireContext().vibrate(AccessibilityRole.DRAG_AND_DROP)
    }

    /**
     * Blank input such as "  " counts as cancelling: the previous tab is reselected and then
     * forgotten.
     */
    private fun onTextEntered(key: String, bundle: Bundle) {
        val text = bundle.getString("BUNDLE_KEY_INPUT_MESSAGE", "")
        when {
            text.isNotEmpty() && text.isNotBlank() -> {
                binding?.paintView?.setText(text)
            }
            else -> {
                selectedTab?.select()
                selectedTab = null
            }
        }
    }

    companion object {
        const val BUNDLE_KEY_IMAGE_URI = "BUNDLE_KEY_IMAGE_URI"
        const val REQUEST_KEY_IMAGE = "REQUEST_KEY_IMAGE"
        /**
         * Builds the fragment with the image URI in its arguments, which onViewCreated reads to
         * skip the gallery.
         */
        fun newInstance(uri: Uri) = ImagePaintFragment().apply {
            arguments = bundleOf(BUNDLE_KEY_IMAGE_URI to uri)
        }
    }

}
