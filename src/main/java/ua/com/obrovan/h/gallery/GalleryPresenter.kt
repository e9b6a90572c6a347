/*
 * Loads device images off the main thread, groups them into folders and keeps track of which
 * images are selected, reporting each change to a GalleryView. loadAllImages fills folders and
 * shownImages and then notifies the view; showFolder swaps shownImages for another folder's URIs.
 * toggleSelection enters multi-select mode only after setSelectionEnabled(true). Otherwise the
 * first pick is confirmed at once into pendingUris. The public lists are changed in place, never
 * replaced.
 */
package ua.com.obrovan.h.gallery

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ua.com.obrovan.gallery.R
import ua.com.obrovan.mvp.sheet.BottomSheetPresenter

/**
 * Presenter for managing the photo gallery in MVP architecture.
 *
 * Responsibilities:
 * - Loading images and folders from the device
 * - Tracking selected URIs
 * - Handling user actions: press/long-press, show folder, toggle selection
 * - Notifying the view (View) about updates via GalleryView
 *
 */
class GalleryPresenter(
    val context: Context
) : BottomSheetPresenter<GalleryView>() {

    val shownImages = mutableListOf<Uri>()
    val folders = mutableListOf<Folder>()
    val selectedUris = mutableListOf<Uri>()

    /**
     * isSelectionActive checks both flags, because turning selectionEnabled off does not reset
     * selectionActive.
     */
    private var selectionEnabled = false
    private var selectionActive = false
    var pendingUris: List<Uri> = mutableListOf()
        private set

    /**
     * The query runs on the IO dispatcher in a new scope that the presenter does not keep. The
     * returned Job is the only way to cancel it.
     */
    fun loadAllImages(activity: Activity): Job = CoroutineScope(Dispatchers.IO).launch {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val all =
            context.getString(R.string.module_gallery_fragment_all)

        // Insertion order is kept and the all-images folder goes in first, so it is always
        // folders[0]. Other folders follow in the order of their newest image.
        val map = LinkedHashMap<String, Folder>()
        val allFolder = Folder().apply { name = all }
        map[all] = allFolder

        val proj = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
        )

        // Newest first, so each folder's URIs are ordered newest first too.
        val cursor = activity.contentResolver.query(uri, proj, null, null, "date_added DESC")
        cursor?.use {
            val idCol = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val bucketCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            while (it.moveToNext()) {
                val id = it.getLong(idCol)
                // Images at the storage root have no bucket name; they go under an empty one.
                val bucket = it.getString(bucketCol) ?: ""
                val contentUri = Uri.withAppendedPath(uri, "$id")

                map[all]?.apply { uris.add(contentUri) }
                // Reuses this bucket's folder or starts a new one. Putting an existing entry back
                // keeps its place in the map.
                val folder = map[bucket] ?: Folder()
                folder.name = bucket
                folder.uris.add(contentUri)
                map[bucket] = folder
            }
        }
        folders.clear()
        folders.addAll(map.values)
        // folders[0] exists even when the cursor is null or empty, so this index is always valid.
        shownImages.addAll(folders[0].uris)

        withContext(Dispatchers.Main) {
            view?.onImagesLoaded()
        }
    }

    /**
     * A long press turns the mode on, but only if selection is enabled. A plain press keeps the
     * current mode. Example: with selection disabled, tapping A adds it and confirms [A]. With
     * selection enabled, a long press on A enters the mode without confirming, and a later tap on
     * A removes it and leaves the mode.
     */
    fun toggleSelection(image: Uri, longPress: Boolean) {
        updateSelectionState(longPress or isSelectionActive())
        if (selectedUris.contains(image)) {
            selectedUris.remove(image)
            if (selectedUris.isEmpty())
                updateSelectionState(false)
        } else {
            selectedUris.add(image)
        }
        if (!isSelectionActive() && selectedUris.isNotEmpty())
            confirmSelection()
    }

    fun showFolder(value: Folder) {
        shownImages.clear()
        shownImages.addAll(value.uris)
        view?.setTitle(value.name)
        view?.onImagesUpdated()
    }

    fun updateSelectionState(value: Boolean) {
        selectionActive = value && selectionEnabled
        view?.setSelectionMode(selectionActive)
    }

    fun setSelectionEnabled(value: Boolean) {
        selectionEnabled = value
    }

    fun isSelectionActive() = selectionActive && selectionEnabled

    fun clearSelection() {
        selectedUris.clear()
        updateSelectionState(false)
        view?.onSelectionCleared()
    }

    fun confirmSelection() {
        // A copy, so later changes to selectedUris, such as clearSelection, leave it as confirmed.
        pendingUris = selectedUris.toList()
        view?.onSelectionConfirmed()
    }
}
