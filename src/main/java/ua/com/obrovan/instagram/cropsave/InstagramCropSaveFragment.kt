/*
 * Lets the user pick one image, shows it padded or cut square, and saves or shares the result. The
 * gallery result is decoded into picked and loaded uncropped, and the crop button loads the same
 * picked bitmap cut 1:1. Each load hands the bitmap to CropPresenter from the Instagram scope,
 * then asks the save presenter, from the same scope, to load.
 */
package ua.com.obrovan.instagram.cropsave

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import ua.com.obrovan.R
import ua.com.obrovan.di4.InstagramScope
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.instagram_no_crop.model.CropMode
import ua.com.obrovan.instagram_no_crop.view.crop.CropPresenter
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.share

/** Picks an image, pads it to a square or cuts it 1:1, then saves or shares the square. */
class InstagramCropSaveFragment : BaseMvpPresenterFragment<CropSaveView, InstagramCropSavePresenter>(), CropSaveView {

    /**
     * Resolved once, on first use, and reused for the rest of the fragment's life.
     */
    private val savePresenter by lazy { InstagramScope.getScope().get<InstagramCropSavePresenter>() }

    /**
     * Null until the gallery returns; while it is null the crop button does nothing.
     */
    private var picked: Bitmap? = null

    override fun getPresenter() = savePresenter

    override val items: List<SelectableItem>
        get() = listOf(
            ToggleItem(R.drawable.ic_gallery) { GalleryFragment.show(childFragmentManager, isMultiple = false) },
            ToggleItem(R.drawable.ic_crop) { load(CropMode.ONE_TO_ONE) },
            ToggleItem(R.drawable.ic_save) { savePresenter.pressSave() },
            ToggleItem(R.drawable.ic_share) { savePresenter.pressInstagram() },
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.instagram_crop_save_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.menu_crop_save))
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", viewLifecycleOwner) { _, bundle ->
            (bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>().firstOrNull()?.let {
                // A Uri that cannot be decoded sets picked to null, dropping an earlier pick.
                picked = ColorUtils.decodeBitmap(requireContext(), it)
                load(CropMode.NO_CROP)
            }
        }
    }

    /**
     * Always works from the picked bitmap, so cropping after a crop gives the same square.
     * CropPresenter.setImage appends, so each call adds one more bitmap to its list.
     */
    private fun load(mode: CropMode) {
        picked?.let {
            InstagramScope.getScope().get<CropPresenter>().setImage(it, mode)
            savePresenter.loadImage()
        }
    }

    override fun showOriginal(bitmap: Bitmap) = requireView().findViewById<ImageView>(R.id.original).setImageBitmap(bitmap)

    override fun showPreview(bitmap: Bitmap) = requireView().findViewById<ImageView>(R.id.preview).setImageBitmap(bitmap)

    override fun setPaddingEnabled(enabled: Boolean) {
        // Hides the preview when padding is off, rather than clearing it.
        requireView().findViewById<ImageView>(R.id.preview).isVisible = enabled
    }

    override fun showSavedUri(uri: Uri) = requireContext().share(uri)

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the scope that both presenters came from.
        InstagramScope.getScope().close()
    }
}
