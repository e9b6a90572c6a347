/*
 * Declares the planner's dependencies: one app-wide Room database and, inside the INSTAGRAM scope,
 * the view model and the use cases, each built once per open scope.
 */
package ua.com.obrovan.instagram_planer.di

import androidx.room.Room
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ua.com.obrovan.instagram_planer.data.AppDatabase
import ua.com.obrovan.instagram_planer.domain.AddImagesForUserUseCase
import ua.com.obrovan.instagram_planer.domain.CreateUserUseCase
import ua.com.obrovan.instagram_planer.domain.GetAllUserImagesUseCase
import ua.com.obrovan.instagram_planer.image.ImageViewModel

/** The planner's database, use cases and view model, in the scope that AppModule opens. */
val plannerModule = module {
    // A single outside the scope, so every scope and screen shares one database file.
    single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, "instagram_planer").build() }
    scope(named("INSTAGRAM")) {
        scoped { ImageViewModel(get()) }
        scoped { AddImagesForUserUseCase(androidContext(), get()) }
        scoped { CreateUserUseCase(get()) }
        scoped { GetAllUserImagesUseCase(get()) }
    }
}
