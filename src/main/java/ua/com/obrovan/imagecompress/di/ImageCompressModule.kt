/*
 * Declares one Koin scope named "COMPRESS" with one ImageCompressPresenter per scope instance,
 * built with the Application context.
 */
package ua.com.obrovan.imagecompress.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ua.com.obrovan.imagecompress.main.ImageCompressPresenter

val compressModule: Module = module {
    scope(named("COMPRESS")) {
        // Needs the androidContext that App registers at startup.
        scoped { ImageCompressPresenter(androidContext()) }
    }
}
