/*
 * Holds copies of this module's resource ids from R, grouped by resource type into nested classes,
 * so that code names them through AppResources instead of R. Each field takes its value from the R
 * field when the class is initialised.
 */
package com.mm.android.common;

/**
 * The resource ids that this module's classes name, each the one resource of the same name in R.
 */
public final class AppResources {

    /**
     * These are dimension resource ids, not pixel sizes. Resolve them through the context's
     * resources before using them as sizes.
     */
    public static final class Dimens {
        public static final int text12 = R.dimen.text12;
        public static final int text18 = R.dimen.text18;
    }

    public static final class Drawables {
        public static final int common_body_noprojects_n = R.drawable.common_body_noprojects_n;
        public static final int common_cancel_selector = R.drawable.common_cancel_selector;
    }

    public static final class Id {
        public static final int emptyView_first_text = R.id.emptyView_first_text;
        public static final int emptyView_image = R.id.emptyView_image;
        public static final int flurryId = R.id.flurryId;
        public static final int frameLayout = R.id.frameLayout;
    }

    public static final class Layout2 {
        public static final int single_framelayout = R.layout.single_framelayout;
    }

    public static final class Styleable {
        /**
         * This is the same array object as R.styleable.EmptyView, not a copy. Pass it to
         * obtainStyledAttributes to read the EmptyView attributes.
         */
        public static final int[] EmptyView = R.styleable.EmptyView;
        /**
         * The EmptyView_* values are indexes into the TypedArray that obtainStyledAttributes
         * returns for the EmptyView array.
         */
        public static final int EmptyView_first_text = R.styleable.EmptyView_first_text;
        public static final int EmptyView_first_text_color = R.styleable.EmptyView_first_text_color;
        public static final int EmptyView_first_text_size = R.styleable.EmptyView_first_text_size;
        public static final int EmptyView_image_bg = R.styleable.EmptyView_image_bg;
        public static final int EmptyView_second_text = R.styleable.EmptyView_second_text;
        public static final int EmptyView_second_text_color = R.styleable.EmptyView_second_text_color;
        public static final int EmptyView_second_text_size = R.styleable.EmptyView_second_text_size;
    }
}
