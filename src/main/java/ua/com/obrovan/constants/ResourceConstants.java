/*
 * Groups int constants into nested holder classes by the kind of item each one names, so callers
 * write them as, for example, ResourceConstants.ViewIds.footerViewId.
 */
package ua.com.obrovan.constants;

/**
 * Every field is a compile-time constant, so the Java compiler copies its value into each class
 * that reads it, and a changed value reaches those classes only after they are recompiled.
 */
public final class ResourceConstants {
    public static final class IntegerIds {
        public static final int defaultIntegerId = 2130903293;
        public static final int maxIntegerId = 2130903295;
    }

    public static final class DrawableIds {
        public static final int iconDrawableId = 2131165505;
        public static final int bannerDrawableId = 2131165506;
        public static final int logoDrawableId = 2131165507;
    }

    /**
     * Values in each group rise in declaration order. ResourceIds.ViewIds also declares a
     * footerViewId with a different value, so keep the outer class name when both are in scope.
     */
    public static final class ViewIds {
        public static final int toolbarViewId = 2131296367;
        public static final int buttonViewId = 2131296380;
        public static final int headerViewId = 2131296404;
        public static final int footerViewId = 2131296436;
        public static final int contentViewId = 2131296536;
        public static final int dialogViewId = 2131296573;
        public static final int imageViewId = 2131296790;
        public static final int labelViewId = 2131296866;
    }

    public static final class LayoutIds {
        public static final int itemLayoutId = 2131492961;
        public static final int rowLayoutId = 2131492962;
        public static final int gridLayoutId = 2131492963;
    }

    public static final class StringIds {
        public static final int titleStringId = 2131755176;
        public static final int subtitleStringId = 2131755177;
        public static final int hintStringId = 2131755178;
        public static final int errorStringId = 2131755179;
        public static final int labelStringId = 2131755180;
    }
}
