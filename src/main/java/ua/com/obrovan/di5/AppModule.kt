package ua.com.obrovan.di5

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import ua.com.obrovan.imageinfo.ImageInfoViewModule

/**
 * Koin module that provides the image info view model.
 */
val appModule: Module = module {
    // Needs the Koin application to be started with an Android context, which is passed on for
    // file access and strings.
    viewModel { ImageInfoViewModule(androidContext()) }
}
