/*
 * Loads one planned image by id and exposes its Uri and caption as LiveData. It recounts the
 * caption as it is typed and writes the edited caption back to the database. Reads and writes run
 * on the IO dispatcher, and values are set on the main one.
 */
package ua.com.obrovan.instagram_planer.image

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.obrovan.instagram_planer.R
import ua.com.obrovan.instagram_planer.data.AppDatabase
import ua.com.obrovan.instagram_planer.data.PlannedImage

/** One planned image: its picture, its caption and the caption's counts. */
class ImageViewModel(private val database: AppDatabase) : ViewModel() {

    /**
     * Null until loadImage finishes, and also when the id is not found; in that case onTextChanged
     * only updates the counts and onMenuAction writes nothing.
     */
    private var image: PlannedImage? = null
    private val imageUri = MutableLiveData<Uri?>()
    private val message = MutableLiveData<Int?>()
    private val text = MutableLiveData<String?>()
    private val textLength = MutableLiveData(0)
    private val hashtagCount = MutableLiveData(0)
    private val mentionCount = MutableLiveData(0)

    fun imageUri(): LiveData<Uri?> = imageUri
    fun message(): LiveData<Int?> = message
    fun text(): LiveData<String?> = text
    fun textLength(): LiveData<Int> = textLength
    fun hashtagCount(): LiveData<Int> = hashtagCount
    fun mentionCount(): LiveData<Int> = mentionCount

    fun currentImage() = image

    fun loadImage(id: Long) = CoroutineScope(Dispatchers.Main).launch {
        image = withContext(Dispatchers.IO) { database.imageDao().getById(id) }
        imageUri.value = image?.url?.let(Uri::parse)
        text.value = image?.caption
    }

    fun onTextChanged(text: String) {
        // Only the in-memory caption changes until onMenuAction writes it. For "#a #b @c" the
        // length is 8, with 2 hashtags and 1 mention.
        image?.caption = text
        textLength.value = text.length
        hashtagCount.value = text.count { it == '#' }
        mentionCount.value = text.count { it == '@' }
    }

    /** Keeps the caption with the image. */
    fun onMenuAction() = CoroutineScope(Dispatchers.Main).launch {
        val image = image ?: return@launch
        withContext(Dispatchers.IO) { database.imageDao().update(image) }
        // Set only after the update has finished.
        message.value = R.string.module_instagram_palaner_saved
    }
}
