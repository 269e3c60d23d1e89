package com.galrenex.libmirror;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int bg_dialog_border = 2131231180;
        public static final int my_progressbar = 2131231864;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int dialog_loadding = 2131558495;

        private layout() {
        }
    }

    public static final class id {
        public static final int tv_text = 2131362707;

        private id() {
        }
    }

    public static final class string {
        public static final int have_connect = 2131886282;
        public static final int no_connect = 2131886417;
        public static final int please_connect = 2131886431;

        private string() {
        }
    }
}
