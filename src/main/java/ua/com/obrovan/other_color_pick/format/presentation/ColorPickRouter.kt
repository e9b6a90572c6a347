package ua.com.obrovan.other_color_pick.format.presentation

/** Where the colour screens lead; no screen calls it yet. */
class ColorPickRouter
