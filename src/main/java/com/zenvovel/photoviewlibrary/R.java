package com.zenvovel.photoviewlibrary;

public final class R {
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f0b0000;
        public static int activity_vertical_margin=0x7f0b0001;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f02003b;
    }
    public static final class id {
        public static int action_settings=0x7f0700b6;
    }
    public static final class menu {
        public static int main=0x7f0c0000;
    }
    public static final class string {
        public static int action_settings=0x7f08001b;
        public static int app_name=0x7f08001a;
        public static int hello_world=0x7f08001c;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f0a0000;
        public static int AppTheme=0x7f0a0001;
    }
}
