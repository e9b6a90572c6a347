/*
 * Opens the IMAGE_PAINT Koin scope; id and qualifier match the module's scope name, and repeated
 * calls return the existing scope.
 */
package ua.com.obrovan.image_paint.di

import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent

object ImagePaintViewModelProvider {

    private const val IMAGE_PAINT_SCOPE = "IMAGE_PAINT"

    fun getScope(): Scope = KoinJavaComponent.getKoin().getOrCreateScope(IMAGE_PAINT_SCOPE, named(IMAGE_PAINT_SCOPE))
}
