/*
 * Lists the six paint-editor tools; each constant pairs an icon drawable, an accessibility title
 * string and the ToolType of the same name, and declaration order sets the order in which the
 * tools are iterated.
 */
package ua.com.obrovan.image_paint.editor

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ua.com.obrovan.image_paint.R
import ua.com.obrovan.image_paint.view.ToolType

enum class Tool(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    val viewType: ToolType,
) {
    /**
     * BRUSH takes its title from the pen accessibility string, not one named for brush.
     */
    BRUSH(
        iconRes = R.drawable.ic_brush,
        titleRes = R.string.accessibility_tool_pen,
        viewType = ToolType.BRUSH,
    ),
    MARKER(
        iconRes = R.drawable.ic_marker,
        titleRes = R.string.accessibility_tool_marker,
        viewType = ToolType.MARKER,
    ),
    TEXT(
        iconRes = R.drawable.ic_text,
        titleRes = R.string.accessibility_tool_text,
        viewType = ToolType.TEXT,
    ),
    ARROW(
        iconRes = R.drawable.ic_arrow,
        titleRes = R.string.accessibility_tool_arrow,
        viewType = ToolType.ARROW,
    ),
    RECTANGLE(
        iconRes = R.drawable.ic_rect,
        titleRes = R.string.accessibility_tool_rect,
        viewType = ToolType.RECTANGLE,
    ),
    ELLIPSE(
        iconRes = R.drawable.ic_ellipse,
        titleRes = R.string.accessibility_tool_ellipse,
        viewType = ToolType.ELLIPSE,
    ),
}
