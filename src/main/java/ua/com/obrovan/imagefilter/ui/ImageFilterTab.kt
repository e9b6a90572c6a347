/*
 * Three tab states, with NONE meaning no tab is open.
 */
package ua.com.obrovan.imagefilter.ui

enum class ImageFilterTab {
    NONE, FILTERS, HISTORY
}
