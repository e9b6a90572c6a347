/*
 * Registers one ImageCropPresenter per "IMAGE" scope, built with the Android context, so every
 * holder of that scope shares it.
 */
package ua.com.obrovan.imagecrop.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ua.com.obrovan.imagecrop.main.ImageCropPresenter

val imageModule = module {
    scope(named("IMAGE")) {
        scoped { ImageCropPresenter(androidContext()) }
    }
}
