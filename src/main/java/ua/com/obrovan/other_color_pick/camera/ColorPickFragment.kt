/*
 * Shows a live camera preview in which the user picks a color, then displays that color's text in
 * a card tinted with the color. onResume posts a start that runs CameraPreviewTask off the main
 * thread to open camera 0, choose a preview size that fits the preview container and build
 * centered layout params. onPostExecute then adds a ColorPreviewView, reveals the picker views and
 * sets the toolbar items. Taps in the preview reach CameraViewModel through onColorSelected, and
 * its result pair of color and text drives the card styling. onPause cancels the task and releases
 * the camera, so each resume opens it again.
 */
package ua.com.obrovan.other_color_pick.camera

import android.graphics.Color
import android.graphics.PorterDuff
import android.hardware.Camera
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ua.com.obrovan.mvp.BaseMvpActivity
import ua.com.obrovan.mvp.BaseMvpViewFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.other_color_pick.R
import ua.com.obrovan.other_color_pick.databinding.ItemPickerBinding
import ua.com.obrovan.other_color_pick.di.ColorPickScope
import ua.com.obrovan.other_color_pick.view.CameraUtils
import ua.com.obrovan.other_color_pick.view.ColorPreviewView
import ua.com.obrovan.other_color_pick.view.ColorPreviewView.OnColorSelectedListener
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.ColorUtils
import ua.com.obrovan.util.nonNull
import ua.com.obrovan.util.observe
import ua.com.obrovan.util.setTouchVibration

/**
 * ColorPickFragment - Fragment for picking color
 */
class ColorPickFragment : BaseMvpViewFragment(), OnColorSelectedListener {

    /**
     * The task, camera and preview view live only between a start and the next stopCamera, which
     * clears the camera and detaches the view.
     */
    private var previewTask: CameraPreviewTask? = null
    private var camera: Camera? = null
    private var colorView: ColorPreviewView? = null

    /**
     * Resolved lazily from ColorPickScope on first access, which happens in onViewCreated when
     * result is observed.
     */
    private val viewModel: CameraViewModel by lazy {
        ColorPickScope.getScope().get<CameraViewModel>(CameraViewModel::class, null, null)
    }

    private var binding: ItemPickerBinding? = null

    /**
     * Toolbar item set only once the camera preview is attached; it adds the current color to the
     * palette and shows a confirmation message.
     */
    private val finishItem = ToggleItem(R.drawable.ic_check) {
        viewModel.pressPaletteAdd()
        setProgress(R.string.module_other_color_pick_added_to_palette)
    }

    /**
     * Toolbar item that calls changeColorType on the view model; it is set together with
     * finishItem after the preview attaches.
     */
    private val resetItem = ToggleItem(R.drawable.ic_refresh) {
        viewModel.changeColorType()
    }

    /**
     * Set from the binding in onCreateView; its measured width and height decide the camera
     * preview size and the preview view's layout params.
     */
    var mPreviewContainer: FrameLayout? = null

    override fun onResume() {
        super.onResume()
        // Posted so the camera starts after layout, when the preview container's width and height
        // read in doInBackground have been measured. A pause before then leaves it closed.
        binding?.contentLayout?.post { if (isResumed) startCamera() }
    }

    override fun onPause() {
        super.onPause()
        stopCamera()
    }

    /**
     * Luminance below 0.5 counts as dark; for example pure red has luminance of about 0.21, so
     * text drawn on it is white.
     */
    private fun isDarkColor(color: Int): Boolean {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5
    }


    override fun onViewCreated(view: View, inState: Bundle?) {
        super.onViewCreated(view, inState)
        setTitle(requireContext().getString(R.string.module_other_color_pick_fragment_title))
        setLoading(true)

        binding?.innerLayout?.bringToFront()

        // Each result pairs a color (first) with its text (second); the card and separator take
        // the color, while the title and divider take the contrasting black or white.
        viewModel.result.nonNull().observe(viewLifecycleOwner) {
            if (it != null) {
                binding?.titleText?.text = it.second
                binding?.titleText?.setTextColor(if (isDarkColor(it.first)) Color.WHITE else Color.BLACK)
                binding?.cardView?.setCardBackgroundColor(it.first)
                // SRC_ATOP tints the drawable's existing shape with the color while keeping its
                // transparent areas transparent.
                binding?.separatorView?.background?.setColorFilter(
                    it.first,
                    PorterDuff.Mode.SRC_ATOP
                )

                binding?.divider?.background?.setColorFilter(
                    if (!isDarkColor(it.first)) Color.BLACK else Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }

        binding?.cardView?.setTouchVibration(AccessibilityRole.BUTTON)
        // Copies the title's current text, so whichever format is shown is what goes to the
        // clipboard; primaryCard below does the same.
        binding?.cardView?.setOnClickListener {
            binding?.titleText?.text?.let { text ->
                ColorUtils.copyToClipboard(requireContext(), text.toString())
                setProgress(R.string.module_other_color_pick_copied)
            }
        }

        binding?.primaryCard?.setTouchVibration(AccessibilityRole.BUTTON)
        binding?.primaryCard?.setOnClickListener {
            binding?.titleText?.text?.let { text ->
                ColorUtils.copyToClipboard(requireContext(), text.toString())
                setProgress(R.string.module_other_color_pick_copied)
            }
        }
    }

    /**
     * Empty here; toolbar items are set on the activity only after the camera attaches.
     */
    override val items: List<SelectableItem> get() = arrayListOf()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after destroy; every binding use goes through
        // a safe call and becomes a no-op once it is null.
        binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, inState: Bundle?): View? {
        // Inflated without a parent; the fragment manager attaches the returned root.
        binding = ItemPickerBinding.inflate(inflater)
        mPreviewContainer = binding?.frameContainer
        return binding?.root
    }

    /**
     * Called by ColorPreviewView with the picked color; the view model turns it into the result
     * pair observed in onViewCreated.
     */
    override fun onColorSelected(color: Int) {
        viewModel.selectColor(color)
    }

    /**
     * Inner class so it can reach the fragment's container, binding and camera field; setup runs
     * in the background and attaching runs on the main thread.
     */
    inner class CameraPreviewTask : AsyncTask<Void, Void, Camera?>() {

        /**
         * Computed in doInBackground and read in onPostExecute to size the preview view.
         */
        private var layoutParams: FrameLayout.LayoutParams? = null

        override fun doInBackground(vararg params: Void?): Camera? {
            // A camera that could not be opened leaves the picker hidden.
            val camera = openCamera() ?: return null
            val parameters = camera?.parameters
            // Uses the container's width and height, or 0 when the container is gone.
            val optimalPreviewSize = CameraUtils.getOptimalPreviewSize(
                parameters?.supportedPreviewSizes,
                mPreviewContainer?.width ?: 0,
                mPreviewContainer?.height ?: 0,
                true
            )
            // Continuous focus and the chosen size are set on the parameters object, then applied
            // by assigning it back to the camera.
            parameters?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            parameters?.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height)
            camera?.parameters = parameters

            CameraUtils.setCameraDisplayOrientation(requireContext(), camera)
            // dims holds the width and then the height for the preview view, which gravity centers
            // in the container.
            val dims = CameraUtils.getAspectFitSize(
                optimalPreviewSize,
                mPreviewContainer?.width ?: 0,
                mPreviewContainer?.height ?: 0,
                true
            )
            layoutParams = FrameLayout.LayoutParams(dims[0], dims[1])
            layoutParams?.gravity = Gravity.CENTER

            return camera
        }

        override fun onPostExecute(result: Camera?) {
            super.onPostExecute(result)
            // A cancelled or failed task attaches nothing. onCancelled releases its camera instead.
            if (!this.isCancelled && result != null) {
                // The camera is stored only here, so stopCamera releases only a camera that was
                // attached.
                camera = result
                colorView = ColorPreviewView(requireContext(), camera)
                colorView?.setOnColorSelectedListener(this@ColorPickFragment)
                mPreviewContainer?.addView(colorView, 0, layoutParams)
                binding?.innerLayout?.visibility = View.VISIBLE
                binding?.separatorView?.visibility = View.VISIBLE
                binding?.frameContainer?.visibility = View.VISIBLE
                binding?.divider?.visibility = View.VISIBLE
                binding?.iconImage?.visibility = View.GONE
                (activity as BaseMvpActivity<*, *>).setItems(listOf(resetItem, finishItem))
            }
        }

        override fun onCancelled(result: Camera?) {
            super.onCancelled(result)
            // Releases the camera that a cancelled task opened, because it was never stored in the
            // camera field.
            result?.release()
        }
    }

    /**
     * Always false, whatever value is passed.
     */
    override fun isLoading(loading: Boolean): Boolean {
        return false
    }

    private fun startCamera() {
        // A new task is created on each start because an AsyncTask can run only once.
        previewTask = CameraPreviewTask()
        previewTask?.execute()
    }

    private fun stopCamera() {
        // A task still running ends in onCancelled and releases its own camera instead of
        // attaching it.
        previewTask?.cancel(true)
        camera?.stopPreview()
        camera?.setPreviewCallback(null)
        camera?.release()
        camera = null
        // Detaches the preview view; colorView keeps its reference until the next attach replaces
        // it.
        if (colorView != null) binding?.frameContainer?.removeView(colorView)
    }

    companion object CameraFactory {
        fun newInstance() = ColorPickFragment()

        /**
         * Opens camera id 0; any exception, such as the camera being in use, yields null.
         */
        private fun openCamera(): Camera? {
            var camera: Camera? = null
            try {
                camera = Camera.open(0)
            } catch (e: Exception) {
                // Camera could not be opened; null is returned
            }
            return camera
        }
    }
}
