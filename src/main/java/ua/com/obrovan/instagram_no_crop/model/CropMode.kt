package ua.com.obrovan.instagram_no_crop.model

/** NO_CROP pads the whole image to a square; ONE_TO_ONE cuts the centred square out of it. */
enum class CropMode { NO_CROP, ONE_TO_ONE }
