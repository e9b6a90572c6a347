package ua.com.obrovan.view.main.menu

/**
 * Held once per open "app" scope.
 */
class ImageHolder
