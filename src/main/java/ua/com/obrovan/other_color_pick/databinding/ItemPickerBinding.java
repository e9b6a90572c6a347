/*
 * Binds the item_picker layout: inflate creates the view tree and bind resolves each child once
 * into public final fields, so callers avoid repeated lookups. bind builds the binding only when
 * every lookup succeeds and otherwise throws, naming the first absent id. The root must be a
 * ConstraintLayout, and it is returned by getRoot.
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

public final class ItemPickerBinding {
    /**
     * Same object as contentLayout, because bind passes the cast root for both constructor
     * arguments.
     */
    private final ConstraintLayout rootView;

    public final View divider;

    public final MaterialCardView primaryCard;

    public final CardView cardView;

    public final ConstraintLayout contentLayout;

    public final MaterialCardView accentCard;

    public final ConstraintLayout innerLayout;

    public final ImageView iconImage;

    public final View separatorView;

    public final FrameLayout frameContainer;

    public final TextView titleText;

    private ItemPickerBinding(ConstraintLayout rootView, View divider,
            MaterialCardView primaryCard, CardView cardView,
            ConstraintLayout contentLayout, MaterialCardView accentCard,
            ConstraintLayout innerLayout, ImageView iconImage,
            View separatorView, FrameLayout frameContainer,
            TextView titleText) {
        this.rootView = rootView;
        this.divider = divider;
        this.primaryCard = primaryCard;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.accentCard = accentCard;
        this.innerLayout = innerLayout;
        this.iconImage = iconImage;
        this.separatorView = separatorView;
        this.frameContainer = frameContainer;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so nothing is attached and the root's XML layout parameters are not
     * resolved against any container.
     */
    public static ItemPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent is applied by addView after inflating with false, so the returned binding
     * always wraps the inflated root. A null parent with attachToParent true throws
     * NullPointerException at addView.
     */
    public static ItemPickerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ua.com.obrovan.other_color_pick.R.layout.item_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemPickerBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each step sets id before calling findViewById, so on break id holds the one that failed.
        // Reordering these steps changes which id an error reports when several are missing.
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

            // The root is cast rather than found by id, so a root of another class throws
            // ClassCastException instead of the missing-id error.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ua.com.obrovan.other_color_pick.R.id.accent_card;
            MaterialCardView accentCard = rootView.findViewById(id);
            if (accentCard == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.inner_layout;
            ConstraintLayout innerLayout = rootView.findViewById(id);
            if (innerLayout == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.icon_image;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.separator_view;
            View separatorView = rootView.findViewById(id);
            if (separatorView == null) {
                break missingId;
            }

            // The field named frameContainer is found by the picker_container id; keep that
            // pairing when the layout changes.
            id = ua.com.obrovan.other_color_pick.R.id.picker_container;
            FrameLayout frameContainer = rootView.findViewById(id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            return new ItemPickerBinding(contentLayout, divider, primaryCard, cardView, contentLayout, accentCard, innerLayout, iconImage, separatorView, frameContainer, titleText);
        }
        // getResourceName turns the int id back into its full package:type/entry name, so a
        // missing title_text ends the message with id/title_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
