package ua.com.obrovan.instagram_no_crop.view.crop

import android.graphics.Bitmap
import ua.com.obrovan.instagram_no_crop.model.CropMode

/** Holds the picked image, cut to the crop mode, until the save screen takes it. */
class CropPresenter {

    private val images = mutableListOf<Bitmap>()

    private var cropMode = CropMode.NO_CROP

    fun getImages() = images

    fun getCropMode() = cropMode

    fun setImage(image: Bitmap, mode: CropMode) {
        cropMode = mode
        val side = minOf(image.width, image.height)
        images.add(
            if (mode == CropMode.ONE_TO_ONE) Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
            else image
        )
    }
}
