/*
 * Shows the rotate screen. The presenter comes from a Koin scope that is created with the fragment
 * and closed in onDestroy. The gallery opens on this fragment's child manager, and its picked Uris
 * come back to the presenter. The presenter then calls showImage, which decodes the bitmap for
 * display and hands it over. Rotate and flip only change the ImageView's display transform. The
 * saved Uri is sent upward as a fragment result.
 */
package ua.com.obrovan.image_rotate.main

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ua.com.obrovan.R
import ua.com.obrovan.di3.RotateScopeProvider
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.util.ColorUtils

class ImageRotateFragment : BaseMvpPresenterFragment<ImageRotateView, ImageRotatePresenter>(), ImageRotateView {

    /**
     * Taken when the fragment is constructed; getPresenter resolves from it on every call.
     */
    private val scope = RotateScopeProvider.getRotateScope()

    override fun getPresenter(): ImageRotatePresenter = scope.get()

    private val image get() = requireView().findViewById<ImageView>(R.id.image)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.image_rotate_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on childFragmentManager because showEmptyState shows the gallery there, and
        // the gallery answers on its parent manager. The cast throws if the bundle lacks the key,
        // and non-Uri entries are dropped.
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", viewLifecycleOwner) { _, bundle ->
            getPresenter().onUrisPicked((bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>())
        }
        view.findViewById<View>(R.id.rotate_left).setOnClickListener { getPresenter().rotateLeft() }
        view.findViewById<View>(R.id.rotate_right).setOnClickListener { getPresenter().rotateRight() }
        view.findViewById<View>(R.id.flip).setOnClickListener { getPresenter().flip() }
        view.findViewById<View>(R.id.save).setOnClickListener { getPresenter().pressDone() }
        // Starts with no image, which leaves the presenter to decide what to show first.
        getPresenter().setImageUri(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, getPresenter() can no longer resolve from the closed scope.
        scope.close()
    }

    /**
     * Goes to this fragment's parent fragment manager under "REQUEST_KEY_IMAGE", the key the
     * compress and filter screens also use.
     */
    override fun showSavedUri(uri: Uri) = setFragmentResult("REQUEST_KEY_IMAGE", bundleOf("BUNDLE_KEY_IMAGE_URI" to uri))

    override fun showEmptyState() {
        image.setImageDrawable(null)
        GalleryFragment.show(childFragmentManager, isMultiple = false)
    }

    override fun showImage(uri: Uri) {
        // If decoding fails, nothing is shown and the presenter never receives a bitmap.
        val bitmap = ColorUtils.decodeBitmap(requireContext(), uri) ?: return
        image.setImageBitmap(bitmap)
        getPresenter().setImage(bitmap)
    }

    /**
     * Scale and rotation act on the view only; the bitmap's pixels are unchanged.
     */
    override fun setScaleX(scale: Float) {
        image.scaleX = scale
    }

    override fun setScaleY(scale: Float) {
        image.scaleY = scale
    }

    override fun setRotation(deg: Float) {
        image.rotation = deg
    }
}
