package ua.com.obrovan.image_maker

import ua.com.obrovan.R

/** The colours that the crop frame and the grid lines are drawn in. */
object ImageMakerResources {
    object Drawables {
        val drawableFirst = R.attr.colorAccent
    }
}
