/*
 * Binds the zoom_item layout, which reuses several ids that ItemPickerBinding also looks up and
 * adds a ZoomableImageView. inflate creates the tree and passes it to bind. bind resolves ten
 * child views in order and throws, naming the first missing id. The ConstraintLayout root is
 * exposed by getRoot and is also stored as contentLayout.
 */
package ua.com.obrovan.other_color_pick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import ua.com.obrovan.other_color_pick.view.ZoomableImageView;

public final class ZoomItemBinding {
    private final ConstraintLayout rootView;

    public final View divider;

    public final MaterialCardView primaryCard;

    public final CardView cardView;

    public final ConstraintLayout contentLayout;

    public final MaterialCardView accentCard;

    public final ConstraintLayout innerLayout;

    public final FrameLayout frameContainer;

    public final ImageView iconImage;

    /**
     * Filled from the separator_view id, the same id that ItemPickerBinding stores as
     * separatorView.
     */
    public final View overlayView;

    public final TextView titleText;

    /**
     * findViewById infers this custom type, so a view of another class under zoom_image throws
     * ClassCastException in bind rather than the missing-id error.
     */
    public final ZoomableImageView zoomImage;

    private ZoomItemBinding(ConstraintLayout rootView, View divider,
            MaterialCardView primaryCard, CardView cardView,
            ConstraintLayout contentLayout, MaterialCardView accentCard,
            ConstraintLayout innerLayout, FrameLayout frameContainer,
            ImageView iconImage, View overlayView, TextView titleText,
            ZoomableImageView zoomImage) {
        this.rootView = rootView;
        this.divider = divider;
        this.primaryCard = primaryCard;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.accentCard = accentCard;
        this.innerLayout = innerLayout;
        this.frameContainer = frameContainer;
        this.iconImage = iconImage;
        this.overlayView = overlayView;
        this.titleText = titleText;
        this.zoomImage = zoomImage;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Creates the view without a parent, so nothing is attached and the root's XML layout
     * parameters are not applied to any container.
     */
    public static ZoomItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation itself never attaches; addView does when attachToParent is true, and that path
     * needs a non-null parent.
     */
    public static ZoomItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ua.com.obrovan.other_color_pick.R.layout.zoom_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZoomItemBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Lookup order fixes which id is reported: if both icon_image and zoom_image are missing,
        // the message names icon_image because its check runs first.
        missingId: {
            id = ua.com.obrovan.other_color_pick.R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.primary_card;
            MaterialCardView primaryCard = rootView.findViewById(id);
            if (primaryCard == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.card_view;
            CardView cardView = rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            // The root is cast, not looked up, so it has no entry in the missing-id path; a root
            // of the wrong type throws ClassCastException.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // This accent card comes from zoom_accent_card, not the accent_card id that
            // ItemPickerBinding reads.
            id = ua.com.obrovan.other_color_pick.R.id.zoom_accent_card;
            MaterialCardView accentCard = rootView.findViewById(id);
            if (accentCard == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.inner_layout;
            ConstraintLayout innerLayout = rootView.findViewById(id);
            if (innerLayout == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.zoom_container;
            FrameLayout frameContainer = rootView.findViewById(id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.icon_image;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.separator_view;
            View overlayView = rootView.findViewById(id);
            if (overlayView == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.zoom_image;
            ZoomableImageView zoomImage = rootView.findViewById(id);
            if (zoomImage == null) {
                break missingId;
            }

            // contentLayout fills both the private root and the public contentLayout field.
            return new ZoomItemBinding(contentLayout, divider, primaryCard, cardView, contentLayout, accentCard, innerLayout, frameContainer, iconImage, overlayView, titleText, zoomImage);
        }
        // The resource name is fetched only on this failure path, so a successful bind does no
        // name lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
