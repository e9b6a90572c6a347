/*
 * Starts the Koin container once per process, when the Application is created, and registers every
 * feature's module.
 */
package ua.com.obrovan

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts Koin with every module that the app declares.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            // Lets definitions call androidContext(), as compressModule does to build its
            // presenter with the Application.
            androidContext(this@App)
            // Some entries are properties and some are function results. Koin reads them all only
            // here, so a module left out of this list cannot be resolved anywhere.
            modules(
                ua.com.obrovan.di.module,
                ua.com.obrovan.di3.getModule(),
                ua.com.obrovan.imagecrop.di.imageModule,
                ua.com.obrovan.instagram_grid.di.InstagramGridModule.module,
                ua.com.obrovan.imagecompress.di.compressModule,
                ua.com.obrovan.di4.instagramModule,
                ua.com.obrovan.di5.appModule,
                ua.com.obrovan.image_paint.di.imagePaintModule,
                ua.com.obrovan.instagram_planer.di.plannerModule,
                ua.com.obrovan.other_color_pick.di.ColorPickModules.getModule(),
                ua.com.obrovan.imagefilter.koin.imageFilterModule,
                ua.com.obrovan.image_style.di.imageStyleModule,
            )
        }
    }
}
