package de.norvodor.teamchat;

public final class R {
    private R() {}
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0c0001;
        public static int ic_launcher_foreground = 0x7f0c0002;
        public static int ic_launcher_monochrome = 0x7f0c0003;
        public static int brand_launcher = 0x7f0c0000;
    }
    public static final class drawable {
        private drawable() {}
        public static int splash = 0x7f07006e;
        public static int ic_notification = 0x7f07005f;
        public static int brand_mark = 0x7f07004f;
        public static int brand_splash = 0x7f070050;
    }
    public static final class color {
        private color() {}
        public static int bg = 0x7f050021;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0d001d;
        public static int launch_url = 0x7f0d002a;
        public static int asset_statements = 0x7f0d001e;
    }
    public static final class xml {
        private xml() {}
        public static int filepaths = 0x7f100000;
    }
}
