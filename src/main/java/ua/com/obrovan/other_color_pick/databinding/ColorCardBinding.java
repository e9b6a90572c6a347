/*
 * Inflates or wraps the color_card layout and resolves its child views once into public final
 * fields. inflate builds the view tree and hands it to bind. bind looks up each required id in
 * order and either returns a new binding or throws, naming the first id it could not find. The
 * root view must itself be a MaterialCardView and is exposed as thirdCard.
 */
package ua.com.obrovan.other_color_pick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

public final class ColorCardBinding {
    private final MaterialCardView rootView;

    public final MaterialCardView firstCard;

    public final MaterialCardView secondCard;

    public final ConstraintLayout contentLayout;

    public final MaterialCardView thirdCard;

    public final TextView labelText;

    private ColorCardBinding(MaterialCardView rootView,
            MaterialCardView firstCard, MaterialCardView secondCard,
            ConstraintLayout contentLayout, MaterialCardView thirdCard,
            TextView labelText) {
        this.rootView = rootView;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.contentLayout = contentLayout;
        this.thirdCard = thirdCard;
        this.labelText = labelText;
    }

    /**
     * Inflates with attachToParent false so the call returns the layout's root rather than parent,
     * then adds it to parent by hand. Passing true with a null parent throws at addView.
     */
    public static ColorCardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ua.com.obrovan.other_color_pick.R.layout.color_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ColorCardBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            id = ua.com.obrovan.other_color_pick.R.id.primary_card;
            MaterialCardView firstCard = rootView.findViewById(id);
            if (firstCard == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.second_card;
            MaterialCardView secondCard = rootView.findViewById(id);
            if (secondCard == null) {
                break missingId;
            }

            id = ua.com.obrovan.other_color_pick.R.id.content_layout;
            ConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            // The root is cast instead of looked up, so a root of another type fails here with
            // ClassCastException rather than the missing-id message. thirdCard and the private
            // rootView end up as the same object.
            MaterialCardView thirdCard = (MaterialCardView) rootView;

            id = ua.com.obrovan.other_color_pick.R.id.label_text;
            TextView labelText = rootView.findViewById(id);
            if (labelText == null) {
                break missingId;
            }

            return new ColorCardBinding((MaterialCardView) rootView, firstCard, secondCard,
                    contentLayout, thirdCard, labelText);
        }
        // Example: if second_card is absent, id still holds R.id.second_card, and the message ends
        // with that id's full package:id/second_card name from getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
