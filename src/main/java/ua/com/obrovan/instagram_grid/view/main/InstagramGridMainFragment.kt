/*
 * First grid step: the gallery opens at once, and the picked image is decoded into the GRID-scoped
 * presenter and previewed. Next cuts it into tiles and then opens the tile screen.
 */
package ua.com.obrovan.instagram_grid.view.main

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import ua.com.obrovan.fragments.addFragment
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.instagram_grid.R
import ua.com.obrovan.instagram_grid.di.InstagramGridModule
import ua.com.obrovan.instagram_grid.view.grid.InstagramGridFragment
import ua.com.obrovan.mvp.BaseMvpActivity

/** The grid's first step: pick an image and the number of rows, then go on to the tiles. */
class InstagramGridMainFragment : Fragment() {

    private val presenter by lazy { InstagramGridModule.scope.get<InstagramGridPresenter>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.module_instagram_grid_fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as BaseMvpActivity<*, *>).setItems(emptyList())
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", viewLifecycleOwner) { _, bundle ->
            (bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>().firstOrNull()?.let {
                presenter.setImage(it)
                // A failed decode leaves the image null and clears the preview.
                view.findViewById<ImageView>(R.id.image).setImageBitmap(presenter.image)
            }
        }
        view.findViewById<View>(R.id.next).setOnClickListener {
            // The bar's progress is one less than the row count. For a 1080 × 1350 image and 2
            // rows, side is min(360, 675) = 360, left is 0 and top is (1350 − 720) / 2 = 315. With
            // no image yet, the gallery opens again.
            if (presenter.split(view.findViewById<SeekBar>(R.id.rows).progress + 1))
                requireActivity().supportFragmentManager.addFragment(InstagramGridFragment.newInstance(), addToBackStack = true)
            else
                GalleryFragment.show(childFragmentManager, isMultiple = false)
        }
        GalleryFragment.show(childFragmentManager, isMultiple = false)
    }
}
