/*
 * Declares a second set of grouped int id constants, two of which repeat values found under other
 * names in ResourceConstants.ViewIds.
 */
package ua.com.obrovan.ids;

public final class ResourceIds {
    /**
     * Names and values do not line up across the two classes, so choose a constant by its outer
     * class as well as its name.
     */
    public static final class ViewIds {
        public static final int mainViewId = 2131296383;
        public static final int listViewId = 2131296395;
        public static final int titleViewId = 2131296396;
        /**
         * Holds the same value as ResourceConstants.ViewIds.footerViewId.
         */
        public static final int iconViewId = 2131296436;
        /**
         * Holds the same value as ResourceConstants.ViewIds.dialogViewId.
         */
        public static final int footerViewId = 2131296573;
    }

    public static final class LayoutIds {
        public static final int mainLayoutId = 2131492954;
    }

    public static final class StringIds {
        public static final int appNameStringId = 2131755166;
    }
}
