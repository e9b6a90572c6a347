/*
 * Registers four Koin definitions scoped to "app", each built once per scope instance and shared
 * within it.
 */
package ua.com.obrovan.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ua.com.obrovan.common.ui.menu.MenuLoader
import ua.com.obrovan.view.main.MainStateHolder
import ua.com.obrovan.view.main.menu.ImageHolder
import ua.com.obrovan.view.main.menu.MainPresenter

val module = module {
    scope(named("app")){
        scoped { ImageHolder() }
        scoped { MainStateHolder() }
        // Each get() is filled by Koin according to the parameter's type.
        scoped { MainPresenter(get(), androidContext(), get()) }
        scoped { MenuLoader(get()) }
    }
}
