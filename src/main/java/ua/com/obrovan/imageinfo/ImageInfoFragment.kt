package ua.com.obrovan.imageinfo

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.com.obrovan.mvp.BaseMvpViewFragment
import ua.com.obrovan.other_image_info.R
import ua.com.obrovan.screenbindings.ScreenBinding
import ua.com.obrovan.util.nonNull
import ua.com.obrovan.util.observeNonNull

/**
 * Fragment responsible for showing information about the selected image, including metadata and display preview.
 */
class ImageInfoFragment : BaseMvpViewFragment() {

    /**
     * ViewModel that prepares and manages image metadata retrieval and presentation.
     */
    private val viewModel: ImageInfoViewModule by viewModel()

    /**
     * View binding reference for managing the inflated layout.
     */
    private var binding: ScreenBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = requireContext().getString(R.string.module_other_image_info_fragment_title)
        setTitle(title = name)
        setLoading(isLoading = true)
        // The binding is read with safe calls because onDestroyView sets it to null once the view is gone.
        viewModel.imageUri.nonNull().observeNonNull(viewLifecycleOwner) { uri ->
            binding?.layout?.visibility = View.VISIBLE
            // Glide first shows a preview at a tenth of the full size, then the full image.
            binding?.badgeView?.let { view ->
                Glide.with(requireContext())
                    .load(uri)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(view)
            }
        }
        // A null index leaves the progress as it was.
        viewModel.imageIndex.observe(viewLifecycleOwner) { index ->
            index?.let { selectedIndex -> setProgress(selectedIndex) }
        }
        viewModel.fileName.nonNull().observeNonNull(viewLifecycleOwner) { fileName -> binding?.dateView?.text = fileName }
        viewModel.fileInfo.nonNull().observeNonNull(viewLifecycleOwner) { fileInfo -> binding?.countView?.text = fileInfo }
        viewModel.date.nonNull().observeNonNull(viewLifecycleOwner) { title -> binding?.titleView?.text = title }
        viewModel.dayDate.nonNull().observeNonNull(viewLifecycleOwner) { subtitle -> binding?.subtitleView?.text = subtitle }
        // The layout is visible only while loading is true, which the view model sets only for a
        // non-null URI.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading -> binding?.layout?.visibility = (if (isLoading) View.VISIBLE else View.GONE) }
        // The key must match the one newInstance stores. A missing or non-Uri value becomes null,
        // which clears the selection.
        viewModel.selectImageUri(arguments?.getParcelable<Uri>("BUNDLE_KEY_IMAGE_URI") as? Uri)
    }

    /**
     * Inflated without a parent container. The binding is kept until onDestroyView clears it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ScreenBinding.inflate(inflater)
        return binding?.root
    }

    /**
     * Always false, whatever value is passed.
     */
    override fun isLoading(loading: Boolean): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {

        /**
         * Creates a new instance of [ImageInfoFragment] with the provided image URI.
         *
         * @param uri The URI of the image to display.
         * @return A new instance of [ImageInfoFragment].
         */
        fun newInstance(uri: Uri?) = ImageInfoFragment().apply {
            // A null URI is stored too, and onViewCreated later passes it on as null.
            arguments = (bundleOf("BUNDLE_KEY_IMAGE_URI" to uri))
        }
    }
}
