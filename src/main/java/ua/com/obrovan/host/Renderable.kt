/*
 * Contract for objects that render; createLoad returns its LoadConfig through it.
 */
package ua.com.obrovan.host

interface Renderable {
    fun render()
}
