/*
 * A closed set of aspect-ratio choices: Free, Original, or a CustomRatio of two floats.
 */
package ua.com.obrovan.image_maker.data

sealed class AspectRatioOption {
    object Free : AspectRatioOption()
    data class CustomRatio(val first: Float, val second: Float) : AspectRatioOption()
    object Original : AspectRatioOption()
}
