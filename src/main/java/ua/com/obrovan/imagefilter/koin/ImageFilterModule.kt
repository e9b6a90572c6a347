/*
 * Registers ImageFilterPresenter, built with the Android context, as one instance for each scope
 * named IMAGE_FILTER.
 */
package ua.com.obrovan.imagefilter.koin

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.core.module.Module
import org.koin.dsl.module
import ua.com.obrovan.imagefilter.ui.ImageFilterPresenter

val imageFilterModule: Module = module {

    scope(named("IMAGE_FILTER")) {
        scoped { ImageFilterPresenter(androidContext()) }
    }
}
