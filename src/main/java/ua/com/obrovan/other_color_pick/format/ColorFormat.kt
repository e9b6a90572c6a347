/*
 * Turns an ARGB color int into labelled text in one of six formats, with each enum constant
 * overriding format. The value field is a stored number separate from the ordinal, and findByValue
 * maps it back to a constant. getNext cycles through the formats in declaration order and wraps
 * from XYZ back to HEX.
 */
package ua.com.obrovan.other_color_pick.format

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt

enum class ColorFormat(val value: Int) {

    HEX(0) {
        override fun format(color: Int): String {
            // For an opaque color toHexString gives eight digits, and substring(2) drops the alpha
            // pair: 0xFF3366CC becomes "3366CC".
            return "HEX: #${Integer.toHexString(color).substring(2).uppercase()}"
        }
    },
    RGB(1) {
        override fun format(color: Int): String {
            return "RGB: ${Color.red(color)}, ${Color.green(color)}, ${Color.blue(color)}"
        }
    },
    HSV(2) {
        override fun format(color: Int): String {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            // Hue stays in degrees while saturation and value become truncated percentages; pure
            // red gives "HSV: 0, 100%, 100%".
            return "HSV: ${hsv[0].toInt()}, ${(hsv[1] * 100).toInt()}%, ${(hsv[2] * 100).toInt()}%"
        }
    },
    HSL(3) {
        override fun format(color: Int): String {
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            val hsl = FloatArray(3)
            ColorUtils.RGBToHSL(r, g, b, hsl)
            return "HSL: ${hsl[0].toInt()}, ${(hsl[1] * 100).toInt()}%, ${(hsl[2] * 100).toInt()}%"
        }
    },
    CMYK(4) {
        override fun format(color: Int): String {
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)

            // Despite its name this is the black amount, the smallest inverted channel: white
            // gives 0 and black gives 255.
            val max = min(min(255 - r, 255 - g), 255 - b)

            // Black (255) gets zero C, M and Y, which avoids dividing by zero; otherwise black is
            // removed from each inverted channel and the result is scaled by the remaining range.
            // For red (255, 0, 0), max is 0, so the output is "0%, 100%, 100%, 0%".
            val cmyk = when (max) {
                255 -> Triple(0f, 0f, 0f)
                else -> {
                    val c = 255f - r
                    val m = 255f - g
                    val y = 255f - b
                    if (max != 255)
                        Triple((c - max) / (255 - max), (m - max) / (255 - max), (y - max) / (255 - max))
                    else
                        Triple(c, m, y)
                }
            }

            val (c, m, y) = cmyk
            return "CMYK: ${(c * 100).roundToInt()}%, ${(m * 100).roundToInt()}%, ${(y * 100).roundToInt()}%, ${(max * 100 / 255f).roundToInt()}%"
        }
    },
    XYZ(5) {
        override fun format(color: Int): String {
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            val xyz = DoubleArray(3)
            ColorUtils.RGBToXYZ(r, g, b, xyz)
            // Formatting follows the default locale, so the decimal separator may be a comma.
            val x = String.format(Locale.getDefault(), "%.1f", xyz[0])
            val y = String.format(Locale.getDefault(), "%.1f", xyz[1])
            val z = String.format(Locale.getDefault(), "%.1f", xyz[2])
            return "XYZ: $x%, $y%, $z%"
        }
    };

    abstract fun format(color: Int): String

    fun getNext(): ColorFormat {
        val length = values().size
        // The modulo wraps the last constant back to the first.
        return values()[(ordinal + 1) % length]
    }

    companion object ColorFormatLookup {

        fun findByValue(value: Int): ColorFormat {
            // Any value with no matching constant, such as a negative number or one above 5, falls
            // back to HEX.
            return values().find { it.value == value } ?: HEX
        }
    }
}
