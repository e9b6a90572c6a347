/*
 * Registers the color-pick dependencies inside the named scope: one repository built from the
 * Android context, four use cases that share it, a router, and four view models wired from them.
 * Scoped objects live as long as the scope, while view models come from Koin's ViewModel factory.
 */
package ua.com.obrovan.other_color_pick.di

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ScopeDSL
import ua.com.obrovan.other_color_pick.data.ColorRepository
import ua.com.obrovan.other_color_pick.format.ColorViewModel
import ua.com.obrovan.other_color_pick.camera.CameraViewModel
import ua.com.obrovan.other_color_pick.picker.ColorPickScreenViewModel
import ua.com.obrovan.other_color_pick.format.presentation.ColorPickPresenter
import ua.com.obrovan.other_color_pick.format.presentation.ColorPickRouter
import ua.com.obrovan.other_color_pick.usecase.AddColorUseCase
import ua.com.obrovan.other_color_pick.usecase.GetAllColorsUseCase
import ua.com.obrovan.other_color_pick.usecase.RemoveAllColorsUseCase
import ua.com.obrovan.other_color_pick.usecase.RemoveColorUseCase

internal object ScopeDefinition : (ScopeDSL) -> Unit {
    override fun invoke(scope: ScopeDSL) {
        registerDefinitions(scope)
    }

    private fun registerDefinitions(scope: ScopeDSL) {
        // androidContext() fails unless Koin was started with an Android context.
        scope.scoped {
            ColorRepository(
                context = androidContext()
            )
        }

        // Each get() here resolves the one scoped ColorRepository, so all use cases share it.
        scope.scoped {
            GetAllColorsUseCase(colorRepository = get())
        }

        scope.scoped {
            AddColorUseCase(colorRepository = get())
        }

        scope.scoped {
            RemoveColorUseCase(colorRepository = get())
        }

        scope.scoped {
            RemoveAllColorsUseCase(colorRepository = get())
        }

        scope.scoped {
            ColorPickRouter()
        }

        scope.viewModel {
            ColorViewModel()
        }

        // Gets the list, remove and remove-all use cases, while adding goes through the camera and
        // presenter.
        scope.viewModel {
            ColorPickScreenViewModel(
               getAllColorsUseCase = get(),
               removeColorUseCase = get(),
               removeAllColorsUseCase = get()
            )
        }

        scope.viewModel {
            CameraViewModel(
                addColorUseCase = get()
            )
        }

        // Shares the same scoped AddColorUseCase instance with CameraViewModel.
        scope.viewModel {
            ColorPickPresenter(
                router = get(),
                addColorUseCase = get()
            )
        }
    }
}
