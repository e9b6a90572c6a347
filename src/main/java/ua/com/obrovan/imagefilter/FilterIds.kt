/*
 * Gathers the filter screen's string, drawable, view id, layout and theme attribute resources
 * under plain names, one nested object for each kind.
 */
package ua.com.obrovan.imagefilter

/**
 * The resources of the filter screen, by the filter or view that uses them.
 */
object FilterIds {
    object NameRes {
        val vignette = R.string.vignette
        val uv = R.string.uv
        /**
         * The UV filter's two sliders get these labels, distance first, then slope.
         */
        val uvFirstParam = R.string.uv_distance
        val uvSecondParam = R.string.uv_slope
        val sepiaTone = R.string.sepia_tone
        val vibrance = R.string.vibrance
        val saturation = R.string.saturation
        val temperature = R.string.temperature
        val sharpen = R.string.sharpen
        val shadow = R.string.shadow
        /**
         * The shadow filter's first slider is labelled highlights and its second shadows.
         */
        val shadowFirstParam = R.string.highlights
        val shadowSecondParam = R.string.shadows
    }

    object IconRes {
        val vignette = R.drawable.vignette
        val uv = R.drawable.uv
        val sepiaTone = R.drawable.sepia_tone
        val vibrance = R.drawable.vibrance
        val saturation = R.drawable.saturation
        val temperature = R.drawable.temperature
        val sharpen = R.drawable.sharpen
        val shadow = R.drawable.shadow
    }

    object ViewIds {
        /**
         * Ids inside the menu and history element layouts below.
         */
        val imgIcon = R.id.imgIcon
        val txtTitle = R.id.txtTitle
        val container = R.id.container
        val root = R.id.root
        val icon = R.id.icon
    }

    object LayoutRes {
        /**
         * Names keep the layout file names as they are.
         */
        val module_image_filter_element_history = R.layout.module_image_filter_element_history
        val module_image_filter_element_menu = R.layout.module_image_filter_element_menu
    }

    object TextColor {
        /**
         * Theme attributes, not colours: they must be resolved against the current theme before
         * use.
         */
        val selected = R.attr.active
        val normal = R.attr.inactive
    }
}
