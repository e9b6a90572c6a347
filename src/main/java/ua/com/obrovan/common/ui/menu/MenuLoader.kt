/*
 * Builds the main menu from pairs of a title string resource and a fragment factory. Each pair
 * becomes a ButtonItem whose id is its position in the list and whose title is resolved through
 * the presenter's context. A click runs the factory and hands the new fragment to presenter.open.
 */
package ua.com.obrovan.common.ui.menu

import androidx.fragment.app.Fragment
import ua.com.obrovan.R
import ua.com.obrovan.imagecrop.main.ImageCropFragment
import ua.com.obrovan.image_paint.editor.ImagePaintFragment
import ua.com.obrovan.instagram_planer.ui.PlannerFragment
import ua.com.obrovan.other_color_pick.camera.ColorPickFragment as CameraColorPickFragment
import ua.com.obrovan.other_color_pick.picker.ColorPickFragment as PaletteFragment
import ua.com.obrovan.instagram_grid.view.main.InstagramGridMainFragment
import ua.com.obrovan.image_rotate.main.ImageRotateFragment
import ua.com.obrovan.imagecompress.main.ImageCompressFragment
import ua.com.obrovan.menu.MenuItem
import androidx.core.os.bundleOf
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.panorama.ui.InstagramPanoramaFragment
import ua.com.obrovan.instagram.cropsave.InstagramCropSaveFragment
import ua.com.obrovan.view.main.menu.MainPresenter
import ua.com.obrovan.imagefilter.ui.ImageFilterFragment
import ua.com.obrovan.imagestyle.style.ImageStyleFragment

/**
 * The main menu: one button a screen.
 */
class MenuLoader(private val presenter: MainPresenter) {

    /**
     * The id is the list index, so inserting or reordering entries changes ids: crop is 0 and info
     * is 12. The factory runs on every click, so each tap opens a new fragment. The title resource
     * is also passed as the item's third argument. The info entry opens GalleryFragment with
     * isMultiple false, so a single pick.
     */
    fun load(): List<MenuItem> = listOf<Pair<Int, () -> Fragment>>(
        R.string.menu_crop to { ImageCropFragment() },
        R.string.menu_grid to { InstagramGridMainFragment() },
        R.string.menu_rotate to { ImageRotateFragment() },
        R.string.menu_compress to { ImageCompressFragment() },
        R.string.menu_panorama to { InstagramPanoramaFragment.newInstance() },
        R.string.menu_crop_save to { InstagramCropSaveFragment() },
        // The gallery as a screen: the image picked there opens in the info screen.
        R.string.menu_paint to { ImagePaintFragment() },
        R.string.menu_planner to { PlannerFragment() },
        R.string.menu_color_pick to { CameraColorPickFragment.newInstance() },
        R.string.menu_palette to { PaletteFragment.newInstance() },
        R.string.menu_filter to { ImageFilterFragment() },
        R.string.menu_style to { ImageStyleFragment() },
        R.string.menu_info to { GalleryFragment().apply { arguments = bundleOf("isMultiple" to false) } },
    ).mapIndexed { id, (title, screen) ->
        MenuItem.ButtonItem(id, presenter.context.getString(title), title, 1) { presenter.open(screen()) }
    }
}
