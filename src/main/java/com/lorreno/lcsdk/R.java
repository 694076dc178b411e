package com.lorreno.lcsdk;

public final class R {

    private R(){}
    public static final class attr {

        private attr(){}

        public static final int is_use_surfaceview = 0x7f010225;
    }

    public static final class string {
        private string(){}

        public static final int lcsdk_name = 0x7f09094f;
    }

    public static final class styleable {

        private styleable(){}

        public static final int[] PlayWindow = {
                0x7f010225
        };

        public static final int PlayWindow_is_use_surfaceview = 0;
    }
}
