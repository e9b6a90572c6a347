/*
 * Holds the integer ids ScreenBinding needs: the one layout it inflates and the seven view ids it
 * looks up. ScreenValueIds also holds three value ids.
 */
package ua.com.obrovan.screenids;

public final class ScreenIds {

    public static final class ScreenValueIds {
        public static final int firstValueId = 2131755200;
        public static final int secondValueId = 2131755201;
        public static final int thirdValueId = 2131755202;
    }

    public static final class ScreenLayoutIds {
        public static final int screenLayoutId = 2131492976;
    }

    /**
     * Each id must exist in the layout inflated from screenLayoutId, or ScreenBinding.bind throws.
     */
    public static final class ScreenViewIds {
        public static final int iconViewId = 2131296564;
        public static final int imageViewId = 2131296567;
        public static final int secondImageViewId = 2131296571;
        public static final int titleViewId = 2131296851;
        public static final int subtitleViewId = 2131296852;
        public static final int dateViewId = 2131296856;
        public static final int countViewId = 2131296857;
    }
}
