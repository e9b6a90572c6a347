/*
 * Extension properties that give any Fragment three views of its inflated layout by id.
 */
package kotlinx.android.synthetic.main.image_crop_fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import ua.com.obrovan.image_maker.SceneLayout
import ua.com.obrovan.imagecrop.R

// The views of image_crop_fragment.xml, as the synthetic import names them.
val Fragment.tab_layout: TabLayout get() = requireView().findViewById(R.id.tab_layout)
/**
 * Every read calls requireView(), which throws before the view exists or after it is destroyed,
 * and runs findViewById again.
 */
val Fragment.scene_layout: SceneLayout get() = requireView().findViewById(R.id.scene_layout)
val Fragment.container_secondary: View get() = requireView().findViewById(R.id.container_secondary)
