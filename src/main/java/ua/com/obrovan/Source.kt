package ua.com.obrovan

/** Where a toolbar item leads: its icon. */
object Source {
    object Type {
        val SAVE = R.drawable.ic_save
        val PANORAMA = R.drawable.ic_back
    }
}
