/*
 * Registers the image style presenter as a scoped instance under IMAGE_STYLE, built with Koin's
 * Android context.
 */
package ua.com.obrovan.image_style.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ua.com.obrovan.imagestyle.style.ImageStylePresenter

val imageStyleModule = module {
    scope(named("IMAGE_STYLE")) {
        scoped { ImageStylePresenter(androidContext()) }
    }
}
