/*
 * Binds the picker_list layout, whose ConstraintLayout root holds a preview image and a
 * RecyclerView. inflate builds the tree, and bind resolves both children, throwing with the id's
 * name if either is absent.
 */
package ua.com.obrovan.other_color_pick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class PickerListBinding {
    /**
     * Same object as listRoot, since both come from the one cast root in bind.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout listRoot;

    public final ImageView previewImage;

    public final RecyclerView recyclerList;

    private PickerListBinding(ConstraintLayout rootView, ConstraintLayout listRoot,
            ImageView previewImage, RecyclerView recyclerList) {
        this.rootView = rootView;
        this.listRoot = listRoot;
        this.previewImage = previewImage;
        this.recyclerList = recyclerList;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static PickerListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach, so it returns the root. The later addView is what
     * honours attachToParent, and in that case it needs a non-null parent.
     */
    public static PickerListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ua.com.obrovan.other_color_pick.R.layout.picker_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PickerListBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // This runs before id is first set. That is allowed because the code after the block
            // is reached only through a break, and every break follows an assignment to id. A root
            // that is not a ConstraintLayout throws ClassCastException here.
            ConstraintLayout listRoot = (ConstraintLayout) rootView;

            id = ua.com.obrovan.other_color_pick.R.id.preview_image;
            ImageView previewImage = rootView.findViewById(id);
            if (previewImage == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.recycler_list;
            RecyclerView recyclerList = rootView.findViewById(id);
            if (recyclerList == null) {
                break missingId;
            }

            return new PickerListBinding((ConstraintLayout) rootView, listRoot, previewImage, recyclerList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
