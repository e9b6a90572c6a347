/*
 * Registers ImageInfoViewModel inside the IMAGE_PAINT scope, so it can only be resolved from that
 * scope; androidContext needs Koin started with a context.
 */
package ua.com.obrovan.image_paint.di

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ua.com.obrovan.image_paint.editor.ImageInfoViewModel

val imagePaintModule = module {
    scope(named("IMAGE_PAINT")) {
        viewModel { ImageInfoViewModel(androidContext()) }
    }
}
