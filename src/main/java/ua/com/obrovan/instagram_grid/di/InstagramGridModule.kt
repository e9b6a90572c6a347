package ua.com.obrovan.instagram_grid.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import ua.com.obrovan.instagram_grid.view.grid.GridSavePresenter
import ua.com.obrovan.instagram_grid.view.main.InstagramGridPresenter

object InstagramGridModule {

    val module = module {
        // The split screen and the save screen share one presenter while the scope is open.
        scope(named("GRID")) {
            scoped { InstagramGridPresenter(androidContext()) }
            scoped { GridSavePresenter(androidContext(), get()) }
        }
    }

    val scope get() = getKoin().getOrCreateScope("GRID", named("GRID"))
}
