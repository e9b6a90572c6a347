/*
 * Builds a holder for a list layout. inflate creates the root from CardLayoutIds.listLayoutId,
 * then bind finds five child views by their CardViewIds and stops at the first one missing. The
 * root ConstraintLayout is also the containerLayout field and is returned by getRoot. Views are
 * looked up once, in bind, and the fields never change afterwards.
 */
package ua.com.obrovan.cardbindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ua.com.obrovan.cardids.CardIds.CardLayoutIds;
import ua.com.obrovan.cardids.CardIds.CardViewIds;

@SuppressWarnings("unused")
public final class ListBinding {

    /**
     * Same object as containerLayout; getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final EditText searchField;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView actionView;

    private ListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView imageView,
        @NonNull ConstraintLayout containerLayout,
        @NonNull EditText searchField,
        @NonNull ImageView iconView,
        @NonNull RecyclerView recyclerView,
        @NonNull ImageView actionView
    ) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.containerLayout = containerLayout;
        this.searchField = searchField;
        this.iconView = iconView;
        this.recyclerView = recyclerView;
        this.actionView = actionView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Overload with no parent and no attaching, so the root gets no layout parameters from a
     * parent.
     */
    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes parent with attachToRoot set to false, so the parent only shapes layout parameters.
     * Attaching happens afterwards through addView, which needs a non-null parent when
     * attachToParent is true.
     */
    @NonNull
    public static ListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        var root = inflater.inflate(CardLayoutIds.listLayoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The field names and id names differ. imageView comes from cardViewId, searchField from
     * firstIconId, iconView from secondIconId, recyclerView from thirdIconId and actionView from
     * fourthIconId.
     */
    @NonNull
    public static ListBinding bind(@NonNull View rootView) {
        var imageViewId = CardViewIds.cardViewId;
        var searchFieldId = CardViewIds.firstIconId;
        var iconViewId = CardViewIds.secondIconId;
        var recyclerViewId = CardViewIds.thirdIconId;
        var actionViewId = CardViewIds.fourthIconId;

        // Lookups run in this fixed order. The first missing id throws a NullPointerException
        // carrying that id's resource name, and the ids after it are not checked.
        var imageView = (ImageView) rootView.findViewById(imageViewId);
        if (imageView == null) {
            var missingId = rootView.getResources().getResourceName(imageViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast, not searched for, so it must itself be a ConstraintLayout; otherwise a
        // ClassCastException is thrown.
        var containerLayout = (ConstraintLayout) rootView;
        var searchField = (EditText) rootView.findViewById(searchFieldId);
        if (searchField == null) {
            var missingId = rootView.getResources().getResourceName(searchFieldId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var iconView = (ImageView) rootView.findViewById(iconViewId);
        if (iconView == null) {
            var missingId = rootView.getResources().getResourceName(iconViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var recyclerView = (RecyclerView) rootView.findViewById(recyclerViewId);
        if (recyclerView == null) {
            var missingId = rootView.getResources().getResourceName(recyclerViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var actionView = (ImageView) rootView.findViewById(actionViewId);
        if (actionView == null) {
            var missingId = rootView.getResources().getResourceName(actionViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // containerLayout is passed twice: once as the private root returned by getRoot, and once
        // as the public field.
        return new ListBinding(containerLayout, imageView, containerLayout, searchField, iconView, recyclerView, actionView);
    }
}
