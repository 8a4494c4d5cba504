package com.velsavio.mcgoliath;

public final class R {
    public static final class attr {
        public static final int adSize = 2130772001;
        public static final int adSizes = 2130772002;
        public static final int adUnitId = 2130772003;
        public static final int buttonSize = 2130772181;
        public static final int circleCrop = 2130772155;
        public static final int colorScheme = 2130772182;
        public static final int imageAspectRatio = 2130772154;
        public static final int imageAspectRatioAdjust = 2130772153;
        public static final int scopeUris = 2130772183;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131427443;
        public static final int common_google_signin_btn_text_dark_default = 2131427371;
        public static final int common_google_signin_btn_text_dark_disabled = 2131427372;
        public static final int common_google_signin_btn_text_dark_focused = 2131427373;
        public static final int common_google_signin_btn_text_dark_pressed = 2131427374;
        public static final int common_google_signin_btn_text_light = 2131427444;
        public static final int common_google_signin_btn_text_light_default = 2131427375;
        public static final int common_google_signin_btn_text_light_disabled = 2131427376;
        public static final int common_google_signin_btn_text_light_focused = 2131427377;
        public static final int common_google_signin_btn_text_light_pressed = 2131427378;
    }

    public static final class drawable {
        public static final int close_webpage_big = 2130837589;
        public static final int close_webpage_small = 2130837590;
        public static final int common_full_open_on_phone = 2130837617;
        public static final int common_google_signin_btn_icon_dark = 2130837618;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837619;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837620;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837621;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837622;
        public static final int common_google_signin_btn_icon_light = 2130837623;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837624;
        public static final int common_google_signin_btn_icon_light_focused = 2130837625;
        public static final int common_google_signin_btn_icon_light_normal = 2130837626;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837627;
        public static final int common_google_signin_btn_text_dark = 2130837628;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837629;
        public static final int common_google_signin_btn_text_dark_focused = 2130837630;
        public static final int common_google_signin_btn_text_dark_normal = 2130837631;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837632;
        public static final int common_google_signin_btn_text_light = 2130837633;
        public static final int common_google_signin_btn_text_light_disabled = 2130837634;
        public static final int common_google_signin_btn_text_light_focused = 2130837635;
        public static final int common_google_signin_btn_text_light_normal = 2130837636;
        public static final int common_google_signin_btn_text_light_pressed = 2130837637;
        public static final int common_ic_googleplayservices = 2130837638;
    }

    public static final class id {
        public static final int adjust_height = 2131492900;
        public static final int adjust_width = 2131492901;
        public static final int auto = 2131492910;
        public static final int close_webpage_clickable = 2131492868;
        public static final int dark = 2131492911;
        public static final int icon_only = 2131492907;
        public static final int light = 2131492912;
        public static final int none = 2131492885;
        public static final int standard = 2131492908;
        public static final int webview_with_webpage = 2131492879;
        public static final int wide = 2131492909;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558403;
    }

    public static final class string {
        public static final int accept = 2131165259;
        public static final int common_google_play_services_enable_button = 2131165220;
        public static final int common_google_play_services_enable_text = 2131165221;
        public static final int common_google_play_services_enable_title = 2131165222;
        public static final int common_google_play_services_install_button = 2131165223;
        public static final int common_google_play_services_install_text_phone = 2131165224;
        public static final int common_google_play_services_install_text_tablet = 2131165225;
        public static final int common_google_play_services_install_title = 2131165226;
        public static final int common_google_play_services_notification_ticker = 2131165227;
        public static final int common_google_play_services_unknown_issue = 2131165228;
        public static final int common_google_play_services_unsupported_text = 2131165229;
        public static final int common_google_play_services_unsupported_title = 2131165230;
        public static final int common_google_play_services_update_button = 2131165231;
        public static final int common_google_play_services_update_text = 2131165232;
        public static final int common_google_play_services_update_title = 2131165233;
        public static final int common_google_play_services_updating_text = 2131165234;
        public static final int common_google_play_services_updating_title = 2131165235;
        public static final int common_google_play_services_wear_update_text = 2131165236;
        public static final int common_open_on_phone = 2131165237;
        public static final int common_signin_button_text = 2131165238;
        public static final int common_signin_button_text_long = 2131165239;
        public static final int create_calendar_message = 2131165269;
        public static final int create_calendar_title = 2131165270;
        public static final int decline = 2131165275;
        public static final int store_picture_message = 2131165301;
        public static final int store_picture_title = 2131165302;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131296549;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130772001, 2130772002, 2130772003};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{2130772153, 2130772154, 2130772155};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{2130772181, 2130772182, 2130772183};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
