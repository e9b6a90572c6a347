package ua.com.obrovan.other_color_pick.format.presentation

import androidx.lifecycle.ViewModel
import ua.com.obrovan.other_color_pick.usecase.AddColorUseCase

/** Declared in the colour scope; no screen calls it yet. */
class ColorPickPresenter(val router: ColorPickRouter, val addColorUseCase: AddColorUseCase) : ViewModel()
