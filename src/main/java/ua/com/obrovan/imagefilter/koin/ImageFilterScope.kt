/*
 * Returns the scope with id IMAGE_FILTER, creating it on first access, so scoped objects are
 * shared.
 */
package ua.com.obrovan.imagefilter.koin

import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.getKoin
import org.koin.core.scope.Scope

object ImageFilterScope {

    val scope: Scope
        get() = getKoin().getOrCreateScope("IMAGE_FILTER", named("IMAGE_FILTER"))
}
