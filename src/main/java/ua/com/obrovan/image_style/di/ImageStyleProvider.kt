package ua.com.obrovan.image_style.di

import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.getKoin

object ImageStyleProvider {
    /**
     * Creates the IMAGE_STYLE scope on first access; later reads with this id reuse it.
     */
    val imageStyle get() = getKoin().getOrCreateScope("IMAGE_STYLE", named("IMAGE_STYLE"))
}
