/*
 * Hosts the panorama crop screen. Its presenter comes from the shared INSTAGRAM scope. Tabs choose
 * a SizeOption whose aspect ratio drives the crop overlay on SceneLayout. Images come from the
 * launch argument or from a child GalleryFragment. onViewCreated wires the gallery-result, crop
 * and tab listeners before asking the presenter to load, because loading calls straight back into
 * this view. Cropped bitmaps go to the presenter, which then opens the save screen.
 */
package ua.com.obrovan.panorama.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import ua.com.obrovan.fragments.addFragment
import ua.com.obrovan.image_maker.SceneLayout
import ua.com.obrovan.image_maker.data.AspectRatioOption
import ua.com.obrovan.instagram.R
import ua.com.obrovan.other_color_pick.ratio.SizeOption
import ua.com.obrovan.di4.InstagramScope
import ua.com.obrovan.instagram.panorama.InstagramPanoramaFragment as InstagramPanoramaSaveFragment
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.mvp.MvpPresenter
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.getColorFromAttr
import ua.com.obrovan.util.setTouchVibration

class InstagramPanoramaFragment
    : BaseMvpPresenterFragment<InstagramView, InstagramPresenter>(), InstagramView {

    companion object {
        /**
         * The URI may be null. onViewCreated reads it back under the same key, and if nothing was
         * selected earlier the presenter opens the picker.
         */
        fun newInstance(uri: Uri? = null) = InstagramPanoramaFragment().apply {
            arguments = bundleOf("BUNDLE_KEY_IMAGE_URI" to uri)
        }
    }

    // Renames the JVM getter so it does not clash with the getPresenter() override below. The
    // instance is fetched from the scope once, on first use.
    @get:JvmName("instagramPresenter")
    private val presenter: InstagramPresenter by lazy { InstagramScope.getScope().get<InstagramPresenter>() }

    private val resetAction by
        lazy {
            // Asks the scene to crop its overlay areas. The CroppedBitmapsListener registered in
            // onViewCreated forwards any cropped bitmaps to the presenter.
            ToggleItem(
                itemId = ua.com.obrovan.R.drawable.ic_crop,
                onPress = {
                    requireView().findViewById<SceneLayout>(R.id.scene_layout).cropOverlayBitmaps()
                }
            )
        }

    private val pickerAction by
        lazy {
            ToggleItem(
                itemId = ua.com.obrovan.R.drawable.ic_gallery,
                onPress = { showImagePicker() }
            )
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closing the scope releases every presenter scoped to it, so the next getScope call
        // builds new ones.
        InstagramScope.getScope().close()
    }

    override fun showImage(uri: Uri) {
        // The presenter's refresh runs only after SceneLayout finishes loading, so the tab, ratio
        // and render are applied to the loaded image. The secondary container is shown at once.
        requireView().findViewById<SceneLayout>(R.id.scene_layout).loadImage(uri) {
            presenter.refresh()
        }
        requireView().findViewById<View>(R.id.container_secondary).visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getCurrentContext().getString(R.string.module_instagram_panorama_title))

        // Results are read from the child fragment manager because showImagePicker shows
        // GalleryFragment there. Entries that are not a Uri are dropped, and an empty list still
        // reaches the presenter.
        childFragmentManager.setFragmentResultListener(
            "REQUEST_KEY_GALLERY",
            viewLifecycleOwner,
            { _, bundle ->
                presenter.onUrisPicked(
                    (bundle.getSerializable(
                        "BUNDLE_KEY_IMAGES"
                    ) as List<*>).filterIsInstance<Uri>()
                )
            }
        )

        // Each crop result replaces the presenter's bitmaps and opens the save screen.
        requireView().findViewById<SceneLayout>(R.id.scene_layout)
            .addListener(object : SceneLayout.CroppedBitmapsListener {
                override fun onCropped(bitmaps: List<Bitmap>) {
                    presenter.setBitmaps(bitmaps)
                }
            })

        requireView().findViewById<TabLayout>(R.id.tabs)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                // The tab position becomes the presenter's mode. Positions match SizeOption
                // ordinals because rebuildTabs adds tabs in that order. The card colour marks the
                // current tab.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    presenter.selectMode(tab.position)
                    tab.customView?.findViewById<MaterialCardView?>(R.id.card)?.let {
                        it.setCardBackgroundColor(requireContext().getColorFromAttr(R.attr.tab_selected_color))
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView?.findViewById<MaterialCardView?>(R.id.card)?.let {
                        it.setCardBackgroundColor(requireContext().getColorFromAttr(R.attr.tab_unselected_color))
                    }
                }
            })

        // This call comes last so the listeners above are in place before the presenter rebuilds
        // the tabs and shows the image or the picker.
        presenter.loadImage(arguments?.getParcelable<Uri>("BUNDLE_KEY_IMAGE_URI"))
    }

    override fun setRatio(aspectRatio: AspectRatioOption, animated: Boolean) {
        requireView().findViewById<SceneLayout>(R.id.scene_layout).addCropOverlay(aspectRatio, animated)
    }

    override fun selectTab(option: SizeOption) {
        // Selecting a different tab fires onTabSelected, which sends the same mode back to the
        // presenter. Reselecting the current tab reaches only the empty onTabReselected.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(option.ordinal)?.select()
    }

    override val items: List<SelectableItem>
        get() = listOf(pickerAction, resetAction)

    override fun showImagePicker() {
        // Single selection, but the result still arrives as a list under "BUNDLE_KEY_IMAGES".
        GalleryFragment.show(childFragmentManager, isMultiple = false)
    }

    override fun getPresenter() = presenter

    override fun rebuildTabs() {
        // Removing all tabs first keeps repeated calls from duplicating them.
        requireView().findViewById<TabLayout>(R.id.tabs).removeAllTabs()

        SizeOption.values().forEach {
            requireView().findViewById<TabLayout>(R.id.tabs).addTab(
                requireView().findViewById<TabLayout>(R.id.tabs).newTab().apply {
                    setCustomView(layoutInflater.inflate(R.layout.item_instagram_tab, null).apply {
                        setTouchVibration(AccessibilityRole.BUTTON)
                        findViewById<ImageView>(R.id.icon).setImageResource(it.iconRes)
                        findViewById<TextView>(R.id.title).setText(it.label)
                    })
                },
                false
            )
        }
    }

    override fun showGallery() {
        // Adds the save screen on the activity's manager with a back-stack entry, so pressing back
        // returns to this screen.
        requireActivity().supportFragmentManager.addFragment(
            InstagramPanoramaSaveFragment.create(),
            addToBackStack = true
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_instagram_panorama, container, false)
    }

}
