/*
 * Shows one image with an editable caption draft and keeps the screen in step with a view model's
 * live data. When the view is created it loads the image by the id stored in the arguments, then
 * observes the image uri, messages, draft text, text length and hashtag and mention counts, and
 * renders each one. Typing goes back to the view model through a text change listener. The send
 * and share toolbar items pass the current image file as a FileProvider uri, and the copy card
 * puts the caption on the clipboard.
 */
package ua.com.obrovan.instagram_planer.image

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.net.toFile
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.card.MaterialCardView
import ua.com.obrovan.instagram_planer.R
import ua.com.obrovan.instagram_planer.di.AppModule
import ua.com.obrovan.mvp.BaseMvpViewFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.util.FragmentRegistry
import ua.com.obrovan.util.TextViewUtils
import ua.com.obrovan.util.copyToClipboard
import ua.com.obrovan.util.getColorFromAttr
import ua.com.obrovan.util.sendImage
import ua.com.obrovan.util.share

class ImageFragment(): BaseMvpViewFragment() {

    /**
     * Resolved from the module container the first time it is used, not when the fragment is
     * constructed.
     */
    private val viewModel: ImageViewModel by lazy { AppModule.provideInstagram().get(ImageViewModel::class, null, null) }

    private val primarySource by lazy { ToggleItem(ua.com.obrovan.R.drawable.ic_menu_action) { viewModel.onMenuAction() } }

    private val secondarySource by lazy {
        ToggleItem(ua.com.obrovan.R.drawable.ic_send) {
            // Does nothing if there is no current image or it has no url. The url must use the
            // file scheme, because toFile throws for any other scheme, and the authority string
            // must match a provider declared for the app.
            viewModel.currentImage()?.url?.let { url ->
                Uri.parse(url).toFile().let { file ->
                    requireActivity().sendImage(
                        FileProvider.getUriForFile(requireContext(), "ua.com.obrovan.fileprovider", file)
                    )
                }
            }
        }
    }

    private val tertiarySource by lazy {
        ToggleItem(ua.com.obrovan.R.drawable.ic_share) {
            viewModel.currentImage()?.url?.let { url ->
                Uri.parse(url).toFile().let { file ->
                    requireActivity().share(
                        FileProvider.getUriForFile(requireContext(), "ua.com.obrovan.fileprovider", file))
                }
            }
        }
    }

    /**
     * Each read builds a new list, but it always holds the same three lazy instances in this
     * order: menu, send, share.
     */
    override val items: List<SelectableItem> get() = listOf(primarySource, secondarySource, tertiarySource)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_instagram_palaner_fragment_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(requireContext().getString(R.string.module_instagram_palaner_image_title))

        TextViewUtils.addTextChangeListener(requireView().findViewById<EditText>(R.id.editText))
        {
            s -> viewModel.onTextChanged(s)
        }

        requireView().findViewById<MaterialCardView>(R.id.btnCopy).setOnClickListener { onCopyClick(it) }

        // If the arguments or the key are missing, -1 is passed, so the view model receives an id
        // that no real image has.
        viewModel.loadImage(arguments?.getLong("BUNDLE_KEY_IMAGE_ID", -1L) ?: -1L)
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment is kept.
        viewModel.imageUri().observe(viewLifecycleOwner) { showImage(it) }
        viewModel.message().observe(viewLifecycleOwner) { onNavigate(it) }
        viewModel.text().observe(viewLifecycleOwner) { setDraftText(it) }
        viewModel.textLength().observe(viewLifecycleOwner) { updateCharCount(it) }
        viewModel.hashtagCount().observe(viewLifecycleOwner) { updateHashtagCount(it) }
        viewModel.mentionCount().observe(viewLifecycleOwner) { updateMentionCount(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the fragment from the registry only when the fragment itself is destroyed, not
        // when its view is.
        FragmentRegistry.unregister(this)
    }

    private fun showImage(uri: Uri?) {
        // A null uri leaves whatever image is already shown.
        uri?:return
        Glide.with(requireView().findViewById<ImageView>(R.id.image).context)
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .thumbnail(0.1f)
            .into(requireView().findViewById<ImageView>(R.id.image))
    }

    private fun onCopyClick(view: View) {
        requireContext().copyToClipboard(
            requireView().findViewById<EditText>(R.id.editText).text.toString()
        )
        setProgress(R.string.module_instagram_palaner_text_copied)
    }

    private fun onNavigate(msg: Int?) {
        msg?.let { setProgress(it) }
    }

    private fun setDraftText(text: String?) {
        requireView().findViewById<EditText>(R.id.editText).setText(text)
    }

    /**
     * For example, a count of 2300 shows "2300/2200" in the error colour, while 2200 stays normal.
     * A count of 0 hides the copy card.
     */
    private fun updateCharCount(count: Int) = with(requireView()){
        findViewById<TextView>(R.id.txtCount).text = "$count/2200"
        findViewById<View>(R.id.btnCopy).visibility = if (count > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.txtCount).setTextColor(
            requireContext().getColorFromAttr(if (count > 2200) R.attr.textColorError else R.attr.textColorNormal)
        )
    }

    /**
     * For example, 31 shows "# 31/30" in the error colour, while 30 is still normal. The mention
     * counter below uses the same limit.
     */
    private fun updateHashtagCount(count: Int) = with(requireView()) {
        findViewById<TextView>(R.id.txtHashtags).text = "# $count/30"
        findViewById<TextView>(R.id.txtHashtags).setTextColor(
            requireContext().getColorFromAttr(if (count > 30) R.attr.textColorError else R.attr.textColorNormal)
        )
    }

    private fun updateMentionCount(count: Int) = with(requireView()) {
        findViewById<TextView>(R.id.txtMentions).text = "@ $count/30"
        findViewById<TextView>(R.id.txtMentions).setTextColor(
            requireContext().getColorFromAttr(if (count > 30) R.attr.textColorError else R.attr.textColorNormal)
        )
    }

    companion object {
        fun newInstance(imageId: Long): ImageFragment {
            val fragment = ImageFragment()
            // The key must match the one read in onViewCreated, or the screen loads -1.
            fragment.arguments = bundleOf("BUNDLE_KEY_IMAGE_ID" to imageId)
            return fragment
        }
    }
}
