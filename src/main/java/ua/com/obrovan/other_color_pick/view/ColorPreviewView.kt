package ua.com.obrovan.other_color_pick.view

import android.content.Context
import android.graphics.Color
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * The camera preview. Each preview frame (NV21) gives the colour at its centre to the listener.
 */
class ColorPreviewView(context: Context, val camera: Camera?) : SurfaceView(context), SurfaceHolder.Callback,
    Camera.PreviewCallback {

    interface OnColorSelectedListener {
        fun onColorSelected(color: Int)
    }

    private var listener: OnColorSelectedListener? = null

    init {
        holder.addCallback(this)
        camera?.setPreviewCallback(this)
    }

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        this.listener = listener
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera?.setPreviewDisplay(holder)
        camera?.startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) = Unit

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        val (x, y) = size.width / 2 to size.height / 2
        val luma = data[y * size.width + x].toInt() and 0xFF
        // NV21: after the luma plane, one V and U pair for each 2×2 block.
        val chroma = size.width * size.height + (y / 2) * size.width + (x / 2) * 2
        listener?.onColorSelected(toRgb(luma, data[chroma + 1].toInt() and 0xFF, data[chroma].toInt() and 0xFF))
    }

    /** BT.601 video range YUV to RGB, in fixed point. */
    private fun toRgb(luma: Int, u: Int, v: Int): Int {
        val y = 1192 * maxOf(luma - 16, 0)
        val r = y + 1634 * (v - 128)
        val g = y - 833 * (v - 128) - 400 * (u - 128)
        val b = y + 2066 * (u - 128)
        return Color.rgb(r.coerceIn(0, 262143) shr 10, g.coerceIn(0, 262143) shr 10, b.coerceIn(0, 262143) shr 10)
    }
}
