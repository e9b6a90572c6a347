/*
 * Shows one image in a scene layout, lets the user choose a crop ratio from tabs, and passes the
 * cropped result back to the parent as a fragment result. The fragment forwards tab selection,
 * gallery picks and finished crops to the presenter, which calls back into showImage, setRatio,
 * selectTab and returnResult. Listeners are registered in onViewCreated before the presenter
 * receives the image uri, so its callbacks find them in place. The presenter comes from the shared
 * "IMAGE" Koin scope, which is closed when the view is destroyed.
 */
package ua.com.obrovan.imagecrop.main

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.image_crop_fragment.*
import ua.com.obrovan.image_maker.SceneLayout
import ua.com.obrovan.image_maker.data.AspectRatioOption
import ua.com.obrovan.imagecrop.R
import ua.com.obrovan.imagecrop.data.CropRatio
import ua.com.obrovan.imagecrop.di.ImageScopeProvider
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.mvp.MvpPresenter
import ua.com.obrovan.mvp.MvpView
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.ViewUtils
import ua.com.obrovan.util.resolveColor

class ImageCropFragment : BaseMvpPresenterFragment<ImageCropView, ImageCropPresenter>(), ImageCropView {

    companion object {
        fun newInstance(uri: Uri): ImageCropFragment {
            val fragment = ImageCropFragment()
            fragment.arguments = (bundleOf("BUNDLE_KEY_IMAGE_URI" to uri))
            return fragment
        }
    }

    /**
     * Resolved lazily from the "IMAGE" scope, so this fragment and any other user of that scope
     * get the same presenter instance while the scope stays open.
     */
    protected val cropPresenter: ImageCropPresenter by lazy { ImageScopeProvider.createImageScope().get() }

    override fun onDestroyView() {
        super.onDestroyView()
        // While the scope is open, getOrCreateScope returns it, so this closes the scope the
        // presenter came from; a later createImageScope call builds a fresh scope.
        ImageScopeProvider.createImageScope().close()
    }

    private val freeRatioSection by lazy {
        // Its action calls cropOverlayBitmaps on the scene layout; the CroppedBitmapsListener
        // added in onViewCreated is what forwards cropped bitmaps to the presenter.
        ToggleItem(ua.com.obrovan.R.drawable.image_crop_free_crop) { scene_layout.cropOverlayBitmaps() }
    }

    private val fixedRatioSection by lazy {
        // Its action opens the gallery picker, whose result comes back through the
        // REQUEST_KEY_GALLERY listener in onViewCreated.
        ToggleItem(ua.com.obrovan.R.drawable.image_crop_fixed_ratio) { openImagePicker() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getCurrentContext().getString(R.string.module_image_crop_fragment_image_crop_title)
        setTitle(title)
        // Gallery results arrive on the child fragment manager; the list is filtered to Uri items,
        // so other element types are dropped, and an empty list still reaches the presenter.
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", viewLifecycleOwner) { _, bundle ->
            cropPresenter.onImagesPicked((bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>())
        }

        scene_layout.addListener(object : SceneLayout.CroppedBitmapsListener {
            override fun onCropped(bitmaps: List<Bitmap>) {
                cropPresenter.onCropReady(bitmaps)
            }
        })

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                //tab reselected
            }

            // The tab index becomes the presenter's ratio index, which lines up with CropRatio
            // because populateRatioTabs adds one tab per CropRatio in values() order.
            override fun onTabSelected(tab: TabLayout.Tab) {
                cropPresenter.selectRatio(tab.position)
                tab.customView?.let {
                    val card = it.findViewById<MaterialCardView>(R.id.card)
                    card?.let {
                        card.setCardBackgroundColor(
                            requireContext().resolveColor(
                                R.color.image_crop_tab_selected
                            )
                        )
                    }
                }
            }

            // Restores the unselected colour on the tab that lost selection.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val card = it.findViewById<MaterialCardView>(R.id.card)
                    card?.let {
                        card.setCardBackgroundColor(
                            requireContext().resolveColor(
                                R.color.image_crop_tab_unselected
                            )
                        )
                    }
                }
            }
        })

        // A missing argument gives null, and the presenter then opens the gallery instead of
        // showing an image.
        val uri = arguments?.getParcelable<Uri>("BUNDLE_KEY_IMAGE_URI")
        cropPresenter.onImageSelected(uri)
    }

    override fun getPresenter(): ImageCropPresenter = cropPresenter

    /**
     * Built fresh on every read: the fixed-ratio item comes first, then the free-ratio item.
     */
    override val items: List<SelectableItem> get() {
        val mutableListOf = mutableListOf<SelectableItem>()
        mutableListOf.add(fixedRatioSection)
        mutableListOf.add(freeRatioSection)
        return mutableListOf
    }

    override fun openImagePicker() {
        GalleryFragment.show(childFragmentManager, false)
    }

    override fun populateRatioTabs() {
        // Clearing first keeps repeated calls from onImageSelected from duplicating tabs.
        tab_layout.removeAllTabs()

        CropRatio.values().forEach {
            val tab = tab_layout.newTab()
            val view = layoutInflater.inflate(R.layout.image_crop_tab, null)
            ViewUtils.setTouchVibration(view, AccessibilityRole.BUTTON)
            view.findViewById<ImageView>(R.id.icon).setImageResource(it.iconRes)
            view.findViewById<TextView>(R.id.title).setText(it.titleRes)
            tab.customView = view
            // Added unselected, so no onTabSelected fires while building; selection happens later
            // through selectTab once the image has loaded.
            tab_layout.addTab(tab, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.image_crop_fragment, container, false)
    }

    override fun showImage(uri: Uri) {
        container_secondary.visibility = View.VISIBLE
        // The callback runs after loading and lets the presenter reselect the stored ratio tab and
        // apply its overlay to the new image.
        scene_layout.loadImage(uri) {
            cropPresenter.refreshCropState()
        }
    }

    override fun selectTab(position: Int) {
        tab_layout.getTabAt(position)?.select()
    }

    override fun setRatio(ratio: AspectRatioOption, animate: Boolean) {
        scene_layout.addCropOverlay(ratio, animate)
    }

    override fun returnResult(uri: Uri) {
        // Sends the saved crop's uri to the parent under REQUEST_KEY_IMAGE and clears the host
        // activity's loading state; the activity must implement MvpView, or the cast throws.
        setFragmentResult("REQUEST_KEY_IMAGE", bundleOf("BUNDLE_KEY_IMAGE_URI" to uri))
        (requireActivity() as MvpView).isLoading(false)
    }
}
