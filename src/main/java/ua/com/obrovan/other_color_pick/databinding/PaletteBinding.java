/*
 * Binds the palette layout by inflating it and resolving its rows, swatches and container once
 * into public final fields. bind looks up each required child in order and throws on the first
 * absent id; only a complete set produces a binding. The root must be a ConstraintLayout, which is
 * returned by getRoot and also held as contentLayout.
 */
package ua.com.obrovan.other_color_pick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PaletteBinding {
    private final ConstraintLayout rootView;

    public final LinearLayout rowOne;

    public final LinearLayout rowTwo;

    public final LinearLayout rowThree;

    public final ConstraintLayout contentLayout;

    public final FrameLayout frameContainer;

    public final View swatchOne;

    public final View swatchTwo;

    public final View swatchThree;

    private PaletteBinding(ConstraintLayout rootView, LinearLayout rowOne,
            LinearLayout rowTwo, LinearLayout rowThree,
            ConstraintLayout contentLayout, FrameLayout frameContainer,
            View swatchOne, View swatchTwo, View swatchThree) {
        this.rootView = rootView;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.contentLayout = contentLayout;
        this.frameContainer = frameContainer;
        this.swatchOne = swatchOne;
        this.swatchTwo = swatchTwo;
        this.swatchThree = swatchThree;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the view is created detached and its root gets no layout
     * parameters from a container.
     */
    public static PaletteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PaletteBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false makes the call return the layout root itself.
        // Attachment happens afterwards through addView, which throws if parent is null.
        View root = inflater.inflate(ua.com.obrovan.other_color_pick.R.layout.palette, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PaletteBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // On break, id holds the last id assigned, which is the one whose lookup returned null.
        missingId: {
            id = ua.com.obrovan.other_color_pick.R.id.row_one;
            LinearLayout rowOne = rootView.findViewById(id);
            if (rowOne == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.row_two;
            LinearLayout rowTwo = rootView.findViewById(id);
            if (rowTwo == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.row_three;
            LinearLayout rowThree = rootView.findViewById(id);
            if (rowThree == null) {
                break missingId;
            }

            // Cast rather than looked up, so the root can never be reported missing, but a root of
            // another type fails with ClassCastException.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // frameContainer is bound to the palette_container id.
            id = ua.com.obrovan.other_color_pick.R.id.palette_container;
            FrameLayout frameContainer = rootView.findViewById(id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.swatch_one;
            View swatchOne = rootView.findViewById(id);
            if (swatchOne == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.swatch_two;
            View swatchTwo = rootView.findViewById(id);
            if (swatchTwo == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.swatch_three;
            View swatchThree = rootView.findViewById(id);
            if (swatchThree == null) {
                break missingId;
            }

            // contentLayout is passed twice, so getRoot() and the contentLayout field return the
            // same object.
            return new PaletteBinding(contentLayout, rowOne, rowTwo, rowThree, contentLayout, frameContainer, swatchOne, swatchTwo, swatchThree);
        }
        // Example: with swatch_two absent, the swatch_three lookup never runs, and the message
        // ends with the full name of swatch_two.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
