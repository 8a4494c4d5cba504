package com.velsavio.bowmasters.javalibrary;

public final class R {
    public static final class drawable {
        public static final int close_webpage_big=0x7f020055;
        public static final int close_webpage_small=0x7f020056;
        public static final int playgendary_logo=0x7f0200ca;
        public static final int splashscreen_bowmasters_horizontal=0x7f0200cb;
        public static final int splashscreen_bowmasters_vertical=0x7f0200cc;
    }
    public static final class id {
        public static final int close_webpage_clickable=0x7f0c0004;
        public static final int webview_with_webpage=0x7f0c000f;
    }
    public static final class string {
        public static final int exit_dialog_description=0x7f07005c;
        public static final int load_game_memory_warning_message=0x7f07005e;
        public static final int load_game_memory_warning_title=0x7f07005f;
    }
}
