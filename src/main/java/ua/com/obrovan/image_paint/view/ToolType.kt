/*
 * Enumerates seven tool kinds, from NONE through TEXT, as plain constants.
 */
package ua.com.obrovan.image_paint.view

enum class ToolType {
    NONE,
    BRUSH,
    ARROW,
    RECTANGLE,
    ELLIPSE,
    MARKER,
    TEXT
}
