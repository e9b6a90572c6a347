/*
 * Shows the bitmaps from the previous InstagramPresenter as a row of swipeable pages whose
 * neighbours peek in from the sides, and offers two toggle items: one pops the back stack and the
 * other asks the save presenter to save the images. The presenter comes from InstagramScope and is
 * resolved only once. onViewCreated has the presenter copy the bitmaps into its own list before
 * the pager adapter is built on that same list. When loading starts, the fragment refreshes and
 * closes the scope.
 */
package ua.com.obrovan.instagram.panorama

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ua.com.obrovan.Source
import ua.com.obrovan.fragments.popBackStackIfPossible
import ua.com.obrovan.instagram_panorama.R
import ua.com.obrovan.di4.InstagramScope
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.util.dp

class InstagramPanoramaFragment : BaseMvpPresenterFragment<InstagramPanoramaView, InstagramPanoramaSavePresenter>(), InstagramPanoramaView {

    companion object Factory {
        // The presenter is taken now, while the split screen's scope still holds its slices.
        fun create() = InstagramPanoramaFragment().apply { presenter }
    }

    @get:JvmName("savePresenter")
    private val presenter: InstagramPanoramaSavePresenter by lazy {
        InstagramScope.getScope().get<InstagramPanoramaSavePresenter>()
    }

    private val saveTab by lazy {
        ToggleItem(
            Source.Type.SAVE,
            onPress = { presenter.pressSave() }
        )
    }

    private val panoramaTab by lazy {
        ToggleItem(
            Source.Type.PANORAMA,
            onPress = { requireActivity().supportFragmentManager.popBackStackIfPossible() }
        )
    }

    // Tabs only mirror the pages; they get no titles or icons.
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }


    // Shifts neighbouring pages so that their edges peek in beside the current one.
    private fun transformPage(page: View, position: Float) {
        // Each unit of position moves the page by three dp(10) toward the current page: a page at
        // position 1 shifts by -3*dp(10) and one at -1 shifts by +3*dp(10).
        val offset = position * -(2 * dp(10) + dp(10))
        val pager = view?.findViewById<ViewPager2>(R.id.viewPager)!!
        if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            // In right-to-left layouts the pages run the other way, so the sign flips to keep the
            // neighbours moving inward.
            if (ViewCompat.getLayoutDirection(pager) == View.LAYOUT_DIRECTION_RTL)
                page.translationX = -offset
            else
                page.translationX = offset
        } else {
            page.translationY = offset
        }
    }

    private fun setupViewPager() {
        val pager = view?.findViewById<ViewPager2>(R.id.viewPager)!!
        // The adapter holds the presenter's own list rather than a copy, so prepareImages must
        // fill that list first, as onViewCreated does.
        pager.adapter = InstagramPanoramaImageAdapter(presenter.images)
        // Turning off clipping lets neighbouring pages draw outside the padding so their edges
        // stay visible, and the offscreen limit keeps three pages laid out on each side for the
        // transformer to shift.
        pager.clipToPadding = false
        pager.clipChildren = false
        pager.offscreenPageLimit = 3
        pager.setPageTransformer { page, position -> transformPage(page, position) }
        TabLayoutMediator(view?.findViewById<TabLayout>(R.id.tabLayout)!!, pager) { tab, position -> configureTab(tab, position)  }.attach()
    }

    /**
     * A new list is built on each read, with the panorama item first.
     */
    override val items: List<SelectableItem> get() = mutableListOf(panoramaTab, saveTab)

    override fun getPresenter() = presenter

    override fun isLoading(loading: Boolean): Boolean {
        return if (loading) {
            refresh()
            InstagramScope.getScope().close()
            true
        } else {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.module_instagram_panorama, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(
            getCurrentContext().getString(
                R.string.module_instagram_panorama_title
            )
        )
        presenter.prepareImages()
        setupViewPager()
    }
}
