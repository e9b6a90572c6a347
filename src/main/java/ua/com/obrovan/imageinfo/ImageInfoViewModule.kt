package ua.com.obrovan.imageinfo

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.other_image_info.R
import ua.com.obrovan.util.DatePattern
import ua.com.obrovan.util.DateStyle
import ua.com.obrovan.util.formatDate
import ua.com.obrovan.util.formatFileSize
import ua.com.obrovan.util.formatTime
import ua.com.obrovan.util.formatWithPattern
import ua.com.obrovan.util.getFile
import ua.com.obrovan.util.getFileName
import ua.com.obrovan.util.toDate

/**
 * ViewModel responsible for processing and storing information about a selected image, including URI,
 * file metadata, modification date, and formatted labels. It extracts relevant data asynchronously and
 * exposes it to the UI layer via observable LiveData fields.
 *
 * @constructor Creates the ImageInfoViewModule with a context.
 * @property context The context used for retrieving file metadata and string resources.
 */
class ImageInfoViewModule(private val context: Context) : ViewModel() {

    private val _imageUri = MutableLiveData<Uri?>(null)

    /**
     * LiveData that holds the selected image URI.
     */
    val imageUri: LiveData<Uri?> = _imageUri

    private val _imageIndex = MutableLiveData<Int?>(null)

    /**
     * LiveData with a progress value shown by the UI when set.
     */
    val imageIndex: LiveData<Int?> = _imageIndex

    private val _fileName = MutableLiveData<String?>(null)

    /**
     * LiveData holding the display name of the selected image file.
     */
    val fileName: LiveData<String?> = _fileName

    private val _fileInfo = MutableLiveData<String?>(null)

    /**
     * LiveData containing megapixels, image dimensions and file size, formatted as a string.
     */
    val fileInfo: LiveData<String?> = _fileInfo

    private val _date = MutableLiveData<String?>(null)

    /**
     * LiveData holding the formatted last modification date of the selected image.
     */
    val date: LiveData<String?> = _date

    private val _dayDate = MutableLiveData<String?>(null)

    /**
     * LiveData holding the lowercased weekday and time of the last modification of the selected image.
     */
    val dayDate: LiveData<String?> = _dayDate

    private val _loading = MutableLiveData<Boolean>(false)

    /**
     * LiveData telling whether an image is selected; drives the visibility of the content layout.
     */
    val loading: LiveData<Boolean> = _loading

    /**
     * Currently selected image URI, cached for background processing.
     */
    private var selectedUri: Uri? = null

    /**
     * Sets the selected image URI and starts asynchronous processing to extract
     * file metadata and formatted display values.
     *
     * @param uri The URI of the image to analyze, or null to clear the selection.
     */
    fun selectImageUri(uri: Uri?) {
        selectedUri = uri
        _imageUri.postValue(uri)
        // Loading is true exactly when a URI is selected.
        _loading.postValue(uri != null)
        // Runs for a null URI as well. The coroutine then stops early, so the text fields keep
        // their earlier values.
        prepareImageDate()
    }

    /**
     * Launches a coroutine to extract file details, including dimensions, size, name, and timestamps,
     * and formats them for presentation in the UI.
     */
    private fun prepareImageDate() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val file = selectedUri?.let { getFile(it, context) }
            // Without a file, no field is updated.
            if (file == null) return@withContext
            // Used as the name when none can be resolved from the URI.
            val name = selectedUri?.let { getFileName(it, context) } ?: "COMPOSE.jpg"
            _fileName.postValue(name)
            val options: BitmapFactory.Options = BitmapFactory.Options()
            // Only the dimensions are read, and no pixel memory is allocated.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.path, options)
            // If decoding fails, both values are -1, giving "-1 x -1".
            val imageWidth = options.outWidth
            val imageHeight = options.outHeight
            val size = "${imageWidth} x ${imageHeight}"
            val fileSize = "${formatFileSize(file, decimals = 2)} ${context.getString(R.string.module_other_image_info_size_unit)}"
            // 4000 x 3000 gives 12.0, and 300 x 200 gives 0.06.
            val megaValue = imageWidth * imageHeight / 1_000_000.0
            // Values under 0.1 get two decimals so they don't round to "0.0": 0.06 stays "0.06".
            val decimal = if (megaValue < 0.1) 2 else 1
            // Formats in the default locale, so the separator may be a comma.
            val imageValue = "${"%.${decimal}f".format(megaValue)} ${context.getString(R.string.module_other_image_info_resolution_unit)}"
            _fileInfo.postValue("$imageValue • $size • $fileSize")
            val mDate = toDate(file.lastModified())
            val mDay = mDate.formatDate(DateStyle.MEDIUM)
            // For example "monday • 9:41 AM", with the weekday lowercased.
            val dayOfWeek = "${mDate.formatWithPattern(DatePattern.EEEE).lowercase()} • ${mDate.formatTime(DateStyle.SHORT)}"
            _date.postValue(mDay)
            _dayDate.postValue(dayOfWeek)
        }
    }
}
