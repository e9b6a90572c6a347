package ua.com.obrovan.view.main

/**
 * Held once per open "app" scope.
 */
class MainStateHolder
