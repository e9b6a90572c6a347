package ua.com.obrovan.imagefilter.koin

import org.koin.b.i.a
import org.koin.core.scope.Scope

object ImageFilterScope {

    /**
     * Scope id and qualifier must stay "IMAGE_FILTER" to match the scope declared in
     * imageFilterModule.
     */
    val scope: Scope
        get() = org.koin.e.a_2.a().b("IMAGE_FILTER", a("IMAGE_FILTER"))
}
