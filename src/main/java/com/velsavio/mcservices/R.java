package com.velsavio.mcservices;

public final class R {
    public static final class dimen {
        public static final int nf_action_button_front_text_padding_bottom = 2131230750;
        public static final int nf_action_button_margin_sides = 2131230751;
        public static final int nf_action_button_margin_sides_portrait = 2131230752;
        public static final int nf_action_button_middle_section_width = 2131230753;
        public static final int nf_action_button_shadow_text_padding_bottom = 2131230754;
        public static final int nf_action_button_side_section_width = 2131230755;
        public static final int nf_action_button_text_size = 2131230756;
        public static final int nf_bg_border_bottom_component_height = 2131230757;
        public static final int nf_bg_border_component_size = 2131230758;
        public static final int nf_bg_border_margin_bottom = 2131230759;
        public static final int nf_bg_border_margin_left = 2131230760;
        public static final int nf_bg_border_margin_right = 2131230761;
        public static final int nf_bg_border_margin_top = 2131230762;
        public static final int nf_bg_component_size = 2131230763;
        public static final int nf_bg_margin_bottom = 2131230764;
        public static final int nf_bg_margin_left = 2131230765;
        public static final int nf_bg_margin_right = 2131230766;
        public static final int nf_bg_margin_top = 2131230767;
        public static final int nf_bg_side_component_size = 2131230768;
        public static final int nf_bottom_buttons_height = 2131230769;
        public static final int nf_bottom_buttons_margin_bottom = 2131230725;
        public static final int nf_bottom_side_buttons_width = 2131230770;
        public static final int nf_close_button_margin_right = 2131230771;
        public static final int nf_close_button_margin_top = 2131230772;
        public static final int nf_close_button_size = 2131230773;
        public static final int nf_content_margin = 2131230774;
        public static final int nf_height_adjustment = 2131230775;
        public static final int nf_news_image_height = 2131230776;
        public static final int nf_news_image_width = 2131230777;
    }

    public static final class drawable {
        public static final int close_webpage_big = 2130837589;
        public static final int close_webpage_small = 2130837590;
        public static final int nf_action_l = 2130837668;
        public static final int nf_action_m = 2130837669;
        public static final int nf_action_r = 2130837670;
        public static final int nf_b = 2130837671;
        public static final int nf_bg_bl = 2130837672;
        public static final int nf_bg_bm = 2130837673;
        public static final int nf_bg_bm_ = 2130837674;
        public static final int nf_bg_br = 2130837675;
        public static final int nf_bg_ml = 2130837676;
        public static final int nf_bg_mm = 2130837677;
        public static final int nf_bg_mr = 2130837678;
        public static final int nf_bg_tl = 2130837679;
        public static final int nf_bg_tm = 2130837680;
        public static final int nf_bg_tr = 2130837681;
        public static final int nf_close = 2130837682;
        public static final int nf_in_bl = 2130837683;
        public static final int nf_in_bm = 2130837684;
        public static final int nf_in_br = 2130837685;
        public static final int nf_in_ml = 2130837686;
        public static final int nf_in_mr = 2130837687;
        public static final int nf_in_tl = 2130837688;
        public static final int nf_in_tm = 2130837689;
        public static final int nf_in_tr = 2130837690;
        public static final int nf_news = 2130837691;
        public static final int nf_next = 2130837692;
        public static final int nf_prev = 2130837693;
    }

    public static final class id {
        public static final int close_webpage_clickable = 2131492868;
        public static final int newsfeed_action_button_text = 2131493022;
        public static final int newsfeed_action_button_text_shadow = 2131493021;
        public static final int newsfeed_bg_bl = 2131492999;
        public static final int newsfeed_bg_bm = 2131493000;
        public static final int newsfeed_bg_br = 2131493001;
        public static final int newsfeed_bg_layout = 2131492995;
        public static final int newsfeed_bg_ml = 2131493002;
        public static final int newsfeed_bg_mm = 2131493004;
        public static final int newsfeed_bg_mr = 2131493003;
        public static final int newsfeed_bg_tl = 2131492996;
        public static final int newsfeed_bg_tm = 2131492997;
        public static final int newsfeed_bg_tr = 2131492998;
        public static final int newsfeed_blocker_button = 2131493025;
        public static final int newsfeed_border_bot = 2131493011;
        public static final int newsfeed_border_botm = 2131493012;
        public static final int newsfeed_border_botr = 2131493008;
        public static final int newsfeed_border_ml = 2131493013;
        public static final int newsfeed_border_mr = 2131493014;
        public static final int newsfeed_border_top = 2131493007;
        public static final int newsfeed_border_topm = 2131493009;
        public static final int newsfeed_border_topr = 2131493010;
        public static final int newsfeed_button_close = 2131493024;
        public static final int newsfeed_button_get_it_now = 2131493017;
        public static final int newsfeed_button_get_it_now_img_l = 2131493018;
        public static final int newsfeed_button_get_it_now_img_m = 2131493019;
        public static final int newsfeed_button_get_it_now_img_r = 2131493020;
        public static final int newsfeed_button_next = 2131493023;
        public static final int newsfeed_button_prev = 2131493016;
        public static final int newsfeed_buttons_layout = 2131493015;
        public static final int newsfeed_imageview_content = 2131493006;
        public static final int newsfeed_news_img = 2131493005;
        public static final int popup = 2131492994;
        public static final int webview_with_webpage = 2131492879;
    }

    public static final class layout {
        public static final int newsfeed0 = 2130968613;
        public static final int nf_back = 2130968614;
    }

    public static final class raw {
        public static final int nf_font = 2131099648;
    }
}
