/*
 * Holds typed references to a result item's container, text and image views, which are found by
 * resource ID under a given view. Both entry points end in bind, which checks the three views in a
 * fixed order and throws naming the first one that is missing.
 */
package io.github.drararo.quickie.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import io.github.drararo.quickie.ResourceIds;

import java.util.Objects;

public final class ResultItemBinding {
  private final View rootView;

  public final LinearLayout layout;

  public final AppCompatTextView textView;

  public final AppCompatImageView imageView;

  private ResultItemBinding(final View rootView, final LinearLayout layout, final AppCompatTextView textView,
      final AppCompatImageView imageView) {
    this.rootView = rootView;
    this.layout = layout;
    this.textView = textView;
    this.imageView = imageView;
  }

  public static ResultItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
      // A null parent fails here, before anything is inflated, because the views are later looked
      // up under the parent rather than under an inflated root.
      Objects.requireNonNull(parent, "parent");
      // The layout is inflated straight into the parent, so the views are bound from the parent itself.
      inflater.inflate(ResourceIds.LayoutIds.resultItem, parent);
      return bind(parent);
  }

  public static ResultItemBinding bind(View view) {
      // id always holds the ID being checked, so the error below names the first absent view; if
      // the text view is missing, id is still resultText when the lookups stop.
      int id = ResourceIds.ViewIds.resultLayout;
      // A view found under this ID but of another type fails the cast with ClassCastException
      // rather than reaching the missing-view error.
      final LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (layout != null) {
          id = ResourceIds.ViewIds.resultText;
          final AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
          if (textView != null) {
              id = ResourceIds.ViewIds.resultImage;
              final AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
              if (imageView != null) {
                  return new ResultItemBinding(view, layout, textView, imageView);
              }
          }
      }

      // getResourceName turns the numeric ID into its full resource name for the exception
      // message.
      String missingId = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(
              missingId));
  }
}
