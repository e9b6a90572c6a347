/*
 * Shows the filter screen with a presenter from ImageFilterScope. The gallery opens on the child
 * manager, and the picked Uri comes back through pickImage, then onImagePicked. Choosing a filter
 * builds sliders over its params, and each move re-renders the preview from the presenter's
 * GPUImage. The history toggle snapshots the chain and fills the history list, where a tap trims
 * the chain. The loaded Uri is sent upward as a fragment result.
 */
package ua.com.obrovan.imagefilter.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import ua.com.obrovan.filter.impl.FilterBase
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.imagefilter.R
import ua.com.obrovan.imagefilter.koin.ImageFilterScope
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.util.ColorUtils

/**
 * The filter screen: the image, the sliders of the picked filter, the history and the filter list.
 * Done commits the picked filter; with none picked it saves.
 */
class ImageFilterFragment : BaseMvpPresenterFragment<FilterListener, ImageFilterPresenter>(), FilterListener {

    /**
     * Taken from ImageFilterScope rather than created here, yet closed in this fragment's
     * onDestroy.
     */
    private val scope = ImageFilterScope.scope

    override fun getPresenter(): ImageFilterPresenter = scope.get()

    private fun list(id: Int) = requireView().findViewById<RecyclerView>(id)

    /**
     * Rebuilt on each read. The history toggle snapshots the filters before showing the history.
     */
    override val items: List<SelectableItem> get() = listOf(
        ToggleItem(R.drawable.ic_history) { getPresenter().snapshotFilters(); getPresenter().showHistory() },
        ToggleItem(R.drawable.ic_done) { getPresenter().pressDone() },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.module_image_filter_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", viewLifecycleOwner) { _, bundle ->
            getPresenter().pickImage((bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>())
        }
        // Bound once to the presenter's allFilters. A tap selects by the tapped filter's type id.
        list(R.id.filters).adapter = MenuAdapter(getPresenter().allFilters) { getPresenter().selectFilterById(it.filterType) }
        // Starts with no image, leaving the presenter to trigger onImageCleared or onImagePicked.
        getPresenter().openImage(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.close()
    }

    private fun showPreview() {
        // Nothing to render until the presenter holds a result bitmap.
        if (getPresenter().resultBitmap == null) return
        // bitmapWithFilterApplied renders a new bitmap on every call, and each slider move calls
        // it.
        requireView().findViewById<ImageView>(R.id.image).setImageBitmap(getPresenter().gpuImage.bitmapWithFilterApplied)
    }

    override fun onImageCleared() = GalleryFragment.show(childFragmentManager, isMultiple = false)

    override fun onImagePicked(uri: Uri) {
        // The bitmap is loaded first and then recompressed, both in the presenter.
        ColorUtils.decodeBitmap(requireContext(), uri)?.let { getPresenter().loadImageBitmap(it); getPresenter().recompressBitmap(it) }
    }

    override fun onFilterSelected(filter: FilterBase) {
        // The sliders act on filter.params directly, so moving one changes the selected filter's
        // values in place.
        list(R.id.sliders).adapter = FilterSliderAdapter(filter.params) { getPresenter().onProgressChange(); showPreview() }
    }

    /** The shown chain changed. */
    override fun onRotateLeft() {
        // The sliders are removed because they may belong to a filter no longer shown.
        list(R.id.sliders).adapter = null
        showPreview()
    }

    override fun onFlipHorizontal() = showPreview()

    override fun onRotateRight() = showPreview()

    // The presenter never calls it.
    override fun onFlipVertical() {}

    /** The history: a tap goes back to that step. */
    override fun onApply() {
        val filters = getPresenter().currentFilters
        // The !! throws if the history is shown before an image is loaded. The adapter keeps this
        // filters list.
        list(R.id.history).adapter = HistoryAdapter(requireContext(), getPresenter().resultBitmap!!, filters) {
            // The tapped position counts from the newest step. With 5 filters, position 0 keeps
            // all 5 and position 4 keeps 1.
            getPresenter().filterHistoryUpTo(filters.size - it)
            showPreview()
        }
    }

    // Nothing sets the presenter's edited flag, so Done never asks this.
    override fun onReset() {}

    /**
     * Sends the Uri to the parent fragment manager under "REQUEST_KEY_IMAGE", as the rotate and
     * compress screens do.
     */
    override fun onImageLoaded(uri: Uri) = setFragmentResult("REQUEST_KEY_IMAGE", bundleOf("BUNDLE_KEY_IMAGE_URI" to uri))
}
