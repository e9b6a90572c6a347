/*
 * Holds one view id constant inside the nested ViewIds class.
 */
package ua.com.obrovan.fragments;

public final class ResourceIds {

    public static final class ViewIds {
        public static final int viewId = 2131296539;
    }
}
