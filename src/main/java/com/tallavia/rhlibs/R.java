package com.tallavia.rhlibs;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int rhbg_allow_solid = 0x7f070083;
    }

    public static final class id {
        private id() {}

        public static int line_hor = 0x7f080070;

        public static int line_ver = 0x7f080071;

        public static int ll_extra = 0x7f080074;

        public static int ll_main = 0x7f080075;

        public static int rl_btn = 0x7f080089;

        public static int scroll_content = 0x7f08008e;

        public static int sv_content = 0x7f0800a9;

        public static int sv_msg = 0x7f0800aa;

        public static int tv_agree = 0x7f0800c3;

        public static int tv_cancel = 0x7f0800c4;

        public static int tv_close = 0x7f0800c5;

        public static int tv_extra_msg = 0x7f0800c6;

        public static int tv_msg = 0x7f0800c7;

        public static int tv_msg_extr = 0x7f0800c8;

        public static int tv_permission_description = 0x7f0800c9;

        public static int tv_permission_title = 0x7f0800ca;

        public static int tv_title = 0x7f0800cb;

        public static int webview = 0x7f0800d4;
    }

    public static final class layout {
        private layout() {}

        public static int rh_dialog = 0x7f0b0029;

        public static int rh_panel = 0x7f0b002a;

        public static int rh_permission_item = 0x7f0b002b;

        public static int rh_privacy = 0x7f0b002c;

        public static int rh_web = 0x7f0b002d;
    }
}
