/*
 * Checks the gallery sheet that a screen opens for picking images. MediaProvider, registered under
 * the MediaStore authority, answers queries from rows that the test inserts. The test opens the
 * rotate screen and reads the folder list built from those rows. It then opens one folder, taps an
 * image and checks that the rotate screen receives it.
 */
package ua.com.obrovan.h.gallery

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.graphics.Color
import android.widget.ImageView
import java.io.File
import ua.com.obrovan.solidImage
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ua.com.obrovan.R
import ua.com.obrovan.image_rotate.main.ImageRotateFragment
import ua.com.obrovan.open
import ua.com.obrovan.startApp
import ua.com.obrovan.waitFor

/** The device's MediaStore, holding the rows that the run inserts. */
class MediaProvider : ContentProvider() {
    private val rows = mutableListOf<Array<Any?>>()
    private val files = mutableMapOf<String, String>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Each row holds an id one past the current count, the bucket name and a position. It goes
        // to the front, so queries return newest first; the fourth insert gets id 4 and sits at
        // index 0.
        rows.add(0, arrayOf(rows.size + 1L, values!!.getAsString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME), rows.size))
        // After the add, rows.size equals the new row's id, so the file path is keyed by the same
        // number that ends the returned Uri.
        files["${rows.size}"] = values.getAsString(MediaStore.Images.Media.DATA)
        return Uri.withAppendedPath(uri, "${rows.size}")
    }
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(p).apply { rows.forEach { addRow(it) } }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(files[uri.lastPathSegment]!!), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri) = "image/png"
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun listsFoldersAndDeliversTheChosenImage() {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val activity = startApp()
        // The oldest image lies at the storage root, with no bucket name.
        val inserted = listOf(null, "Camera", "Camera", "Screenshots").map {
            activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, it)
                put(MediaStore.Images.Media.DATA, solidImage(4, 2, Color.RED).path)
            })!!
        }
        val screen = activity.open<ImageRotateFragment>(R.string.menu_rotate)
        val sheet = screen.childFragmentManager.findFragmentByTag("GalleryFragment") as GalleryFragment
        val images = sheet.requireView().findViewById<RecyclerView>(R.id.images)
        waitFor { images.adapter != null }
        val folders = sheet.getPresenter().folders
        // All, holding every image, comes first. Buckets follow, newest first by their latest
        // image, and the image with no bucket is listed under an empty name.
        assertEquals(listOf("All" to 4, "Screenshots" to 1, "Camera" to 2, "" to 1), folders.map { it.name to it.uris.size })
        assertEquals(inserted.reversed(), sheet.getPresenter().shownImages)

        // The user opens the Camera folder and taps its newest image.
        sheet.getPresenter().showFolder(folders[2])
        assertEquals("Camera", sheet.requireView().findViewById<TextView>(R.id.title).text)
        // Measuring and laying out the list gives it a size, so it binds rows and the holder at
        // position 0 exists.
        images.measure(0, 0); images.layout(0, 0, 600, 1200)
        // Position 0 of the Camera folder is the later Camera insert, inserted[2].
        images.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.imgView).performClick()
        waitFor { !sheet.isAdded }
        // The confirmed pick stays as it was when the selection is cleared afterwards.
        sheet.getPresenter().clearSelection()
        assertEquals(listOf(inserted[2]), sheet.getPresenter().pendingUris)
        // The rotate screen got it and shows it.
        assertEquals(4, (screen.requireView().findViewById<ImageView>(R.id.image).drawable).intrinsicWidth)
    }
}
