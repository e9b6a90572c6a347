/*
 * Declares the four presenters of the Instagram screens inside the "INSTAGRAM" scope, so each one
 * lives only while that scope is open.
 */
package ua.com.obrovan.di4

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ua.com.obrovan.panorama.ui.InstagramPresenter
import ua.com.obrovan.instagram.panorama.InstagramPanoramaSavePresenter
import ua.com.obrovan.instagram.cropsave.InstagramCropSavePresenter
import ua.com.obrovan.instagram_no_crop.view.crop.CropPresenter

val instagramModule = module {
    // There is one instance per open scope, and closing the scope discards them.
    scope(named("INSTAGRAM")) {
        scoped { InstagramPanoramaSavePresenter(androidContext(), get()) }
        scoped { InstagramPresenter() }
        scoped { CropPresenter() }
        scoped { InstagramCropSavePresenter(androidContext(), get()) }
    }
}
