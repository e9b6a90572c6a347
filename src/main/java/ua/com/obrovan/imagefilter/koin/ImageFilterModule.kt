package ua.com.obrovan.imagefilter.koin

import org.koin.a.b.b.a
import org.koin.b.i.a
import org.koin.core.module.Module
import org.koin.dsl.module
import ua.com.obrovan.imagefilter.ui.ImageFilterPresenter

val imageFilterModule: Module = module {

    // One presenter per scope; everything resolving it inside that scope shares it.
    scope(a("IMAGE_FILTER")) {
        scoped { ImageFilterPresenter(a()) }
    }
}
