/*
 * Shows one image with a row of preset buttons, and the presenter drives it. When the gallery
 * returns, the picked Uris go to the presenter. showImage decodes a Uri and hands the bitmap back
 * through onResourceLoad, and showBitmap then builds one button per preset. A tap selects that
 * preset in the presenter, and notifyStyleChanged marks the matching button and shows the
 * presenter's filtered bitmap. The toolbar shares, deletes or finishes through the presenter.
 */
package ua.com.obrovan.imagestyle.style

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.setFragmentResult
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.image_style.di.ImageStyleProvider
import ua.com.obrovan.imagestyle.R
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.share

/**
 * The style screen: the image under the picked preset and the presets, one button each.
 */
internal class ImageStyleFragment : BaseMvpPresenterFragment<ImageStyleView, ImageStylePresenter>(), ImageStyleView {

    /**
     * One scope per fragment instance; getPresenter asks it on every call, and onDestroy closes
     * it.
     */
    private val scope = ImageStyleProvider.imageStyle

    override fun getPresenter(): ImageStylePresenter = scope.get()

    private val image get() = requireView().findViewById<ImageView>(R.id.image)
    private val styles get() = requireView().findViewById<LinearLayout>(R.id.styles)

    /**
     * The share action passes the index of the selected button, which is -1 when no button is
     * selected.
     */
    override val items: List<SelectableItem> get() = listOf(
        ToggleItem(R.drawable.ic_share) { getPresenter().generateQRCode(styles.children.indexOfFirst { it.isSelected }) },
        ToggleItem(R.drawable.ic_delete) { getPresenter().removeCurrentStyle() },
        ToggleItem(R.drawable.ic_done) { getPresenter().pressDone() },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.module_image_style_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listens on the child manager, where showEmptyImage opens the gallery; only the Uri
        // entries of the returned list reach the presenter.
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", viewLifecycleOwner) { _, bundle ->
            getPresenter().onImagesSelected((bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>())
        }
        // Runs on each view creation, so a recreated view loads again.
        getPresenter().loadImage(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.close()
    }

    override fun showImage(uri: Uri) {
        // A Uri that cannot be decoded gives null, and then the presenter is not told.
        ColorUtils.decodeBitmap(requireContext(), uri)?.let { getPresenter().onResourceLoad(it) }
    }

    override fun showEmptyImage() = GalleryFragment.show(childFragmentManager, isMultiple = false)

    /** The image is loaded: the presets are listed under its preview. */
    override fun showBitmap(bitmap: Bitmap) = notifyStylesChanged()

    override fun notifyStylesChanged() {
        // Rebuilds every button, so button indexes match the presenter's styles list.
        styles.removeAllViews()
        getPresenter().styles.forEachIndexed { i, style ->
            styles.addView(Button(requireContext()).apply {
                text = style.name
                setOnClickListener { getPresenter().selectStyle(i); getPresenter().setSelectedIndex(i) }
            })
        }
        notifyStyleChanged()
    }

    override fun notifyStyleChanged() {
        // A button is selected when its preset equals selectedStyle, so equal presets are all
        // marked.
        styles.children.forEachIndexed { i, button -> button.isSelected = getPresenter().styles[i] == getPresenter().selectedStyle }
        image.setImageBitmap(getPresenter().primaryFilter.bitmapWithFilterApplied)
    }

    /**
     * The position is not used; the whole row is rebuilt.
     */
    override fun notifyStyleRemoved(position: Int) = notifyStylesChanged()

    /**
     * Hands the saved Uri to the parent manager's listener under REQUEST_KEY_IMAGE.
     */
    override fun showSavedUri(uri: Uri) = setFragmentResult("REQUEST_KEY_IMAGE", bundleOf("BUNDLE_KEY_IMAGE_URI" to uri))

    override fun showQrCode(uri: Uri) = requireContext().share(uri)

    override fun showText(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    override fun showMessage(message: Int) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}
