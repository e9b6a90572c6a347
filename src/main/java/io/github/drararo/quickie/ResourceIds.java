/*
 * Holds the scanner's layout and view resource ids as static constants, split into one nested
 * class for layouts and one for views.
 */
package io.github.drararo.quickie;

/**
 * The scanner's layout and view ids, as the bindings look them up.
 */
public final class ResourceIds {

    public static final class LayoutIds {
        /**
         * Copied from R when the class is loaded, so renaming a layout file means changing it here
         * too.
         */
        public static final int scanner = R.layout.quickie_scanner;
        public static final int resultItem = R.layout.quickie_result_item;
    }

    public static final class ViewIds {
        public static final int overlayView = R.id.overlay_view;
        public static final int previewView = R.id.preview_view;
        public static final int resultLayout = R.id.result_layout;
        public static final int resultText = R.id.result_text;
        public static final int resultImage = R.id.result_image;
    }
}
