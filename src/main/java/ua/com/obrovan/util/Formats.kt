package ua.com.obrovan.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

enum class DateStyle(val style: Int) { SHORT(DateFormat.SHORT), MEDIUM(DateFormat.MEDIUM) }

enum class DatePattern(val pattern: String) { EEEE("EEEE") }

fun toDate(millis: Long) = Date(millis)

fun Date.formatDate(style: DateStyle): String = DateFormat.getDateInstance(style.style).format(this)

fun Date.formatTime(style: DateStyle): String = DateFormat.getTimeInstance(style.style).format(this)

fun Date.formatWithPattern(pattern: DatePattern): String = SimpleDateFormat(pattern.pattern).format(this)

/** The size in megabytes, e.g. 1.50 for 1572864 bytes. */
fun formatFileSize(file: File, decimals: Int) = "%.${decimals}f".format(file.length() / 1048576.0)

/** The file behind a file Uri, or behind a MediaStore Uri by its path; null if there is none. */
fun getFile(uri: Uri, context: Context): File? = (
    if (uri.scheme == "file") uri.path
    else context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }
)?.let(::File)?.takeIf { it.exists() }

fun getFileName(uri: Uri, context: Context) = getFile(uri, context)?.name
