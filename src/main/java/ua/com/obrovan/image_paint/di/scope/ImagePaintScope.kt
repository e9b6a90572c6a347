package ua.com.obrovan.image_paint.di.scope

import org.koin.core.scope.Scope
import ua.com.obrovan.image_paint.di.ImagePaintViewModelProvider

/** The paint screen's Koin scope, shared by every call. */
fun provideViewModel(): Scope = ImagePaintViewModelProvider.getScope()
