/*
 * Binds the scanner layout's QR overlay and camera preview to typed fields, inflating the layout
 * first when asked. Both inflate overloads always inflate without attaching, optionally add the
 * root to the parent, and then hand that root to bind, which looks up the overlay before the
 * preview.
 */
package io.github.drararo.quickie.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBindings;

import io.github.drararo.quickie.QROverlayView;
import io.github.drararo.quickie.ResourceIds;

public final class ScannerBinding {
  private final FrameLayout rootLayout;

  public final QROverlayView overlay;

  public final PreviewView previewView;

  private ScannerBinding(final FrameLayout rootLayout, final QROverlayView overlay, final PreviewView previewView) {
    this.rootLayout = rootLayout;
    this.overlay = overlay;
    this.previewView = previewView;
  }

  public static ScannerBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
  }

  public static ScannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToParent false returns the layout's own root, which bind needs, while
      // a non-null parent still supplies layout parameters. With attachToParent true, parent must
      // be non-null for addView.
      View root = inflater.inflate(ResourceIds.LayoutIds.scanner, parent, false);
      if (attachToParent) {
          parent.addView(root);
      }
      return bind(root);
  }

  public static ScannerBinding bind(View rootView) {
      // The overlay is checked first, so if both views are absent the error names the overlay.
      int id = ResourceIds.ViewIds.overlayView;
      QROverlayView overlay = (QROverlayView) ViewBindings.findChildViewById(rootView, id);
      if (overlay != null) {
          id = ResourceIds.ViewIds.previewView;
          PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(rootView, id);
          if (previewView != null) {
              // The root must itself be a FrameLayout, or this cast throws ClassCastException.
              return new ScannerBinding((FrameLayout) rootView, overlay, previewView);
          }
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }
}
