/*
 * Binds a screen layout whose root is a ConstraintLayout, finding seven child views by their
 * ScreenViewIds and storing one field per view. inflate creates the root from
 * ScreenLayoutIds.screenLayoutId and then calls bind, so inflating and wrapping an existing view
 * pass the same checks. bind stops at the first view it cannot find, so it returns a holder only
 * when all seven views exist.
 */
package ua.com.obrovan.screenbindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ua.com.obrovan.screenids.ScreenIds;
import ua.com.obrovan.screenids.ScreenIds.ScreenViewIds;

@SuppressWarnings("unused")
public final class ScreenBinding {

    /**
     * Same object as layout; getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView imageView;
    /**
     * Found under ScreenViewIds.secondImageViewId.
     */
    @NonNull
    public final ImageView badgeView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView dateView;
    @NonNull
    public final TextView countView;

    private ScreenBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout layout,
        @NonNull ImageView iconView,
        @NonNull ImageView imageView,
        @NonNull ImageView badgeView,
        @NonNull TextView titleView,
        @NonNull TextView subtitleView,
        @NonNull TextView dateView,
        @NonNull TextView countView
    ) {
        this.rootView = rootView;
        this.layout = layout;
        this.iconView = iconView;
        this.imageView = imageView;
        this.badgeView = badgeView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.dateView = dateView;
        this.countView = countView;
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
    public static ScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false, so a given parent only supplies layout parameters during inflation.
     * addView then attaches the root when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static ScreenBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        View root = inflater.inflate(ScreenIds.ScreenLayoutIds.screenLayoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casts the root to ConstraintLayout before any lookup, so a root of another type throws
     * ClassCastException even if every child exists. Each child is cast to ImageView or TextView
     * as its field declares. A missing child throws NullPointerException whose message ends in the
     * id's resource name from getResourceName.
     */
    @NonNull
    public static ScreenBinding bind(@NonNull View rootView) {
        var layout = (ConstraintLayout) rootView;
        var iconViewId = ScreenViewIds.iconViewId;
        var imageViewId = ScreenViewIds.imageViewId;
        var secondImageViewId = ScreenViewIds.secondImageViewId;
        var titleViewId = ScreenViewIds.titleViewId;
        var subtitleViewId = ScreenViewIds.subtitleViewId;
        var dateViewId = ScreenViewIds.dateViewId;
        var countViewId = ScreenViewIds.countViewId;

        // The order decides only which error is reported: iconView is checked first and countView
        // last.
        var iconView = (ImageView) rootView.findViewById(iconViewId);
        if (iconView == null) {
            var missingId = rootView.getResources().getResourceName(iconViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var imageView = (ImageView) rootView.findViewById(imageViewId);
        if (imageView == null) {
            var missingId = rootView.getResources().getResourceName(imageViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var badgeView = (ImageView) rootView.findViewById(secondImageViewId);
        if (badgeView == null) {
            var missingId = rootView.getResources().getResourceName(secondImageViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var titleView = (TextView) rootView.findViewById(titleViewId);
        if (titleView == null) {
            var missingId = rootView.getResources().getResourceName(titleViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var subtitleView = (TextView) rootView.findViewById(subtitleViewId);
        if (subtitleView == null) {
            var missingId = rootView.getResources().getResourceName(subtitleViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var dateView = (TextView) rootView.findViewById(dateViewId);
        if (dateView == null) {
            var missingId = rootView.getResources().getResourceName(dateViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        var countView = (TextView) rootView.findViewById(countViewId);
        if (countView == null) {
            var missingId = rootView.getResources().getResourceName(countViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // layout fills both the private root and the public layout field.
        return new ScreenBinding(layout, layout, iconView, imageView, badgeView, titleView, subtitleView, dateView, countView);
    }
}
