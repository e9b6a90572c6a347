/*
 * Lists four drag states: none, moving a point, moving the rect, or scaling it.
 */
package ua.com.obrovan.image_maker.data

enum class DragMode {
    NONE,
    MOVE_POINT,
    MOVE_RECT,
    SCALE_RECT,
}
