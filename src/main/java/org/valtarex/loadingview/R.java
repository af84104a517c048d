package org.valtarex.loadingview;

public final class R {
    public static final class attr {
        public static final int lv_color = 0x7f010057;
        public static final int lv_loading = 0x7f010056;
        public static final int lv_title = 0x7f010055;
    }

    public static final class id {
        public static final int LoadingView_text = 0x7f0b0084;
    }

    public static final class layout {
        public static final int loadingview_layout = 0x7f040020;
    }

    public static final class styleable {
        public static final int[] LoadingView = {
            0x7f010055, 0x7f010056, 0x7f010057
        };
        public static final int LoadingView_lv_color = 2;
        public static final int LoadingView_lv_loading = 1;
        public static final int LoadingView_lv_title = 0;
    }
}
