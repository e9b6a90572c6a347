/*
 * Returns the Koin scope with id "IMAGE", creating it when none is open and otherwise handing back
 * the existing one.
 */
package ua.com.obrovan.imagecrop.di

import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent

object ImageScopeProvider {

    fun createImageScope(): Scope {
        return KoinJavaComponent.getKoin().getOrCreateScope("IMAGE", named("IMAGE"))
    }
}
