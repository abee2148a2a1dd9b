package cn.tallavia.cnchess;

public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0e001d;

        public static int quit_msg = 0x7f0e004f;

        public static int str_cancel = 0x7f0e0052;

        public static int str_ok = 0x7f0e0053;
    }
}
