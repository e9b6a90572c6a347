/*
 * Shows a bottom sheet gallery driven by GalleryPresenter. onViewCreated sets the selection mode
 * and layout managers, then starts loading. The presenter calls back onImagesLoaded, where
 * adapters are built over its own lists. Taps toggle selection in the presenter. Confirm sends the
 * presenter's pending Uris to the parent fragment manager and closes the sheet.
 */
package ua.com.obrovan.h.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.obrovan.gallery.R
import ua.com.obrovan.mvp.sheet.BaseMvpBottomSheet

/**
 * The gallery sheet: folders and images from MediaStore. The chosen Uris go to the screen that
 * opened it, as the fragment result "REQUEST_KEY_GALLERY" with the list under "BUNDLE_KEY_IMAGES".
 */
class GalleryFragment : BaseMvpBottomSheet<GalleryView, GalleryPresenter>(), GalleryView {

    companion object {
        /**
         * The tag is fixed. isMultiple travels in the arguments and is read in onViewCreated;
         * MenuLoader sets the same argument without calling show().
         */
        fun show(fragmentManager: FragmentManager, isMultiple: Boolean) = GalleryFragment().apply {
            arguments = bundleOf("isMultiple" to isMultiple)
        }.show(fragmentManager, "GalleryFragment")
    }

    /**
     * Lazy, so requireContext() runs on first use, after the fragment is attached. One presenter
     * serves this fragment's whole life.
     */
    private val galleryPresenter by lazy { GalleryPresenter(requireContext()) }

    public override fun getPresenter() = galleryPresenter

    /**
     * Looked up on each access, so it throws once the view is gone.
     */
    private val images get() = requireView().findViewById<RecyclerView>(R.id.images)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.module_gallery_fragment_gallery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before loading starts, so the presenter knows the mode before the first callbacks.
        galleryPresenter.setSelectionEnabled(requireArguments().getBoolean("isMultiple"))
        view.findViewById<View>(R.id.confirm).setOnClickListener { galleryPresenter.confirmSelection() }
        images.layoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.folders).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Gets the activity, not the sheet's context.
        galleryPresenter.loadAllImages(requireActivity())
    }

    override fun onImagesLoaded() {
        // Loading can finish after the view is destroyed. Then there is nothing to bind, and the
        // callback does nothing.
        val view = view ?: return
        // The adapters keep the presenter's list objects. onImagesUpdated and onSelectionCleared
        // only call notifyDataSetChanged, so changes show only when they are made in those same
        // lists.
        view.findViewById<RecyclerView>(R.id.folders).adapter = FolderAdapter(galleryPresenter.folders) { galleryPresenter.showFolder(it) }
        images.adapter = ImagesAdapter(requireContext(), galleryPresenter.shownImages, galleryPresenter.selectedUris,
            { uri, longPress -> galleryPresenter.toggleSelection(uri, longPress) }, {})
        // Throws if no folder was found, since index 0 must exist.
        setTitle(galleryPresenter.folders[0].name)
    }

    override fun onSelectionConfirmed() {
        // Copied into an ArrayList so the bundle holds a Serializable, which listeners read with
        // getSerializable. When the sheet is shown on a fragment's childFragmentManager, that is
        // the manager that receives the result.
        parentFragmentManager.setFragmentResult("REQUEST_KEY_GALLERY", bundleOf("BUNDLE_KEY_IMAGES" to ArrayList(galleryPresenter.pendingUris)))
        dismiss()
    }

    override fun onImagesUpdated() {
        images.adapter?.notifyDataSetChanged()
    }

    override fun onSelectionCleared() {
        images.adapter?.notifyDataSetChanged()
    }

    override fun setTitle(title: String) {
        requireView().findViewById<TextView>(R.id.title).text = title
    }

    override fun setSelectionMode(enabled: Boolean) {
        requireView().findViewById<View>(R.id.confirm).isVisible = enabled
    }
}
