/*
 * Fetches the Koin scope named INSTAGRAM, creating it on the first request and reusing it
 * afterward.
 */
package ua.com.obrovan.instagram_planer.di

import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent

object AppModule {

    fun provideInstagram(): Scope =
        KoinJavaComponent.getKoin().getOrCreateScope("INSTAGRAM", named("INSTAGRAM"))
}
