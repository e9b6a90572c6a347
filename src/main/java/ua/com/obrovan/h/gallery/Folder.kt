/*
 * Holds a named group of image URIs in the order they were added.
 */
package ua.com.obrovan.h.gallery

import android.net.Uri

class Folder {

    var name: String = ""
    val uris: MutableList<Uri> = ArrayList()
}
