/*
 * Marks the panorama screen for its presenter and adds nothing to MvpView.
 */
package ua.com.obrovan.instagram.panorama

import ua.com.obrovan.mvp.MvpView

interface InstagramPanoramaView : MvpView
