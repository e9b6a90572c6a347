/*
 * Declares a lazily created Koin module whose ROTATE scope provides one ImageRotatePresenter per
 * scope, built with the Android context.
 */
package ua.com.obrovan.di3

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ua.com.obrovan.image_rotate.main.ImageRotatePresenter

private val module: Module = module(createdAtStart = false) {
    scope(named("ROTATE")) {
        scoped { ImageRotatePresenter(androidContext()) }
    }
}

fun getModule() = module
