/*
 * Inflates a card layout, or wraps one already inflated, and finds three required child views by
 * the ids in CardIds. It keeps them with the root in one holder whose fields never change. inflate
 * ends by calling bind, so both paths run the same lookups and fail the same way when a view is
 * absent.
 */
package ua.com.obrovan.cardbindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import ua.com.obrovan.cardids.CardIds.CardLayoutIds;
import ua.com.obrovan.cardids.CardIds.CardViewIds;

@SuppressWarnings("unused")
public final class CardBinding {

    /**
     * Root of the layout. bind stores this same card object again in secondCardView.
     */
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Holds the card found under CardViewIds.titleCardViewId, which is a child of the root and not
     * the root itself.
     */
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final MaterialCardView secondCardView;
    @NonNull
    public final TextView titleView;

    private CardBinding(
        @NonNull MaterialCardView rootView,
        @NonNull MaterialCardView cardView,
        @NonNull ConstraintLayout contentLayout,
        @NonNull MaterialCardView secondCardView,
        @NonNull TextView titleView
    ) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.secondCardView = secondCardView;
        this.titleView = titleView;
    }

    /**
     * Inflates CardLayoutIds.cardLayoutId with attachToRoot set to false, so a non-null parent
     * only supplies layout parameters. When attachToParent is true, the root is then added with
     * addView, which needs parent to be non-null.
     */
    @NonNull
    public static CardBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        var root = inflater.inflate(CardLayoutIds.cardLayoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each view found is cast to the type its field expects, so a view of another type throws
     * ClassCastException. A missing view throws NullPointerException with "Missing required view
     * with ID: " followed by the id's resource name.
     */
    @NonNull
    public static CardBinding bind(@NonNull View rootView) {

        var toolbarId = CardViewIds.titleCardViewId;
        var contentLayoutId = CardViewIds.contentLayoutId;
        var titleViewId = CardViewIds.textViewId;

        var toolbar = (MaterialCardView) rootView.findViewById(toolbarId);
        if (toolbar == null) {
            var missingId = rootView.getResources().getResourceName(toolbarId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        var linearLayout = (ConstraintLayout) rootView.findViewById(contentLayoutId);
        if (linearLayout == null) {
            var missingId = rootView.getResources().getResourceName(contentLayoutId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast rather than looked up, so the root must itself be a MaterialCardView.
        // It is passed as both rootView and secondCardView.
        var view = (MaterialCardView) rootView;

        var textView = (TextView) rootView.findViewById(titleViewId);
        if (textView == null) {
            var missingId = rootView.getResources().getResourceName(titleViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new CardBinding(view, toolbar, linearLayout, view, textView);
    }
}
