/*
 * Opens a scope named ROTATE from global Koin, matching the scope declared in the rotate module.
 */
package ua.com.obrovan.di3

import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent.getKoin

object RotateScopeProvider {

    fun getRotateScope(): Scope {
        return getKoin().createScope("ROTATE", named("ROTATE"))
    }
}
