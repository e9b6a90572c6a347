package ua.com.obrovan.imagecompress.main

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.getKoin
import ua.com.obrovan.R
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.util.ColorUtils

/**
 * Shows the compress screen. A Koin "COMPRESS" scope is created with the fragment and closed in
 * onDestroy, and the presenter is resolved from it. The gallery opens on the child manager, and
 * its Uris go to setUris. Two SeekBars drive quality and size through the presenter. The presenter
 * writes back labels, bar positions and the preview bitmap. The saved Uri leaves as a fragment
 * result.
 */
class ImageCompressFragment : BaseMvpPresenterFragment<ImageCompressView, ImageCompressPresenter>(), ImageCompressView {

    /**
     * Created when the fragment is constructed, with the fixed id "COMPRESS", so Koin must already
     * be started by App.
     */
    private val scope = getKoin().createScope("COMPRESS", named("COMPRESS"))

    override fun getPresenter(): ImageCompressPresenter = scope.get()

    private val image get() = requireView().findViewById<ImageView>(R.id.image)
    /**
     * Both bars are found again on every access.
     */
    private val quality get() = requireView().findViewById<SeekBar>(R.id.quality)
    private val size get() = requireView().findViewById<SeekBar>(R.id.size)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.image_compress_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listens on the child manager, where clearPreview shows the gallery. Non-Uri entries are
        // dropped.
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", viewLifecycleOwner) { _, bundle ->
            getPresenter().setUris((bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>())
        }
        // fromUser is ignored, so moves by code fire the label and value handlers just as touches
        // do.
        quality.setOnSeekBarChangeListener(onChange { getPresenter().updateQualityLabel(it); getPresenter().onQualityChange(it) })
        size.setOnSeekBarChangeListener(onChange { getPresenter().updateSizeLabel(it); getPresenter().onSizeChange(it) })
        view.findViewById<View>(R.id.save).setOnClickListener { getPresenter().pressDone() }
        // Starts with no Uri, so the presenter first sees an empty screen.
        getPresenter().setUri(null)
    }

    /**
     * Only the progress value is forwarded; touch start and stop are ignored.
     */
    private fun onChange(block: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = block(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.close()
    }

    override fun showBitmap(bitmap: Bitmap) = image.setImageBitmap(bitmap)

    override fun showSavedUri(uri: Uri) = setFragmentResult("REQUEST_KEY_IMAGE", bundleOf("BUNDLE_KEY_IMAGE_URI" to uri))

    override fun clearPreview() {
        image.setImageDrawable(null)
        GalleryFragment.show(childFragmentManager, isMultiple = false)
    }

    /**
     * Setting progress fires the listeners above, so the presenter also gets onQualityChange and
     * onSizeChange for these values.
     */
    override fun setProgress(quality: Int, size: Int) {
        this.quality.progress = quality
        this.size.progress = size
    }

    override fun showImageUri(uri: Uri) {
        // The presenter gets the bitmap before it is shown. An undecodable Uri leaves both
        // untouched.
        ColorUtils.decodeBitmap(requireContext(), uri)?.let { getPresenter().setImage(it); showBitmap(it) }
    }

    override fun showQualityText(quality: String) {
        requireView().findViewById<TextView>(R.id.quality_text).text = quality
    }

    override fun showSizeText(size: String) {
        requireView().findViewById<TextView>(R.id.size_text).text = size
    }
}
