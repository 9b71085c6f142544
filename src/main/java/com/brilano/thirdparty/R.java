package com.brilano.thirdparty;

public final class R {
    private R() {}

    public static final class color {
        public static int color_black60 = 2131099738;
        public static int color_black70 = 2131099739;
        public static int color_black80 = 2131099740;
        public static int color_black90 = 2131099741;
        public static int color_white15 = 2131099742;
        public static int native_ad_flow_sub_title = 2131100583;
        public static int native_ad_flow_title = 2131100584;
        public static int native_ad_sub_title = 2131100585;
        public static int native_ad_title = 2131100586;
        public static int native_interstitial_ad_sub_title = 2131100587;
        public static int native_interstitial_ad_title = 2131100588;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int download_button_text_font_size = 2131165365;
        public static int main_game_description_text_font_size = 2131165883;
        public static int main_game_hasmg_download_button_text_font_size = 2131165884;
        public static int main_game_hasmg_more_games_button_text_font_size = 2131165885;
        public static int main_game_hasntmg_download_button_text_font_size = 2131165886;
        public static int main_game_name_text_font_size = 2131165887;
        public static int more_game_title_text_font_size = 2131165936;

        private dimen() {}
    }

    public static final class drawable {
        public static int admob_native_ad_bg_v2 = 2131230852;
        public static int button_native_interstitial_ad = 2131231078;
        public static int button_native_interstitial_ad_clicked = 2131231079;
        public static int button_native_interstitial_ad_clicked_v2 = 2131231080;
        public static int button_native_interstitial_ad_close = 2131231081;
        public static int button_native_interstitial_ad_close_clicked = 2131231082;
        public static int button_native_interstitial_ad_close_clicked_v2 = 2131231083;
        public static int button_native_interstitial_ad_close_v2 = 2131231084;
        public static int button_native_interstitial_ad_hand_v2 = 2131231085;
        public static int button_native_interstitial_ad_start_v2 = 2131231086;
        public static int button_native_interstitial_ad_v2 = 2131231087;
        public static int cpmg_background = 2131231134;
        public static int cpmg_close = 2131231135;
        public static int cpmg_dlg_bg = 2131231136;
        public static int cpmg_topbanner = 2131231137;
        public static int cpmog_separator = 2131231138;
        public static int ep_notification_icon = 2131231144;
        public static int fbn_close_button = 2131231240;
        public static int fbn_close_button_v2 = 2131231241;
        public static int fbn_cta_button = 2131231242;
        public static int fbn_cta_button_v2 = 2131231243;
        public static int ic_ad_tag = 2131231273;
        public static int ic_launcher = 2131231290;
        public static int ic_native_interstitial_ad_bg = 2131231299;
        public static int install_now = 2131231322;
        public static int native_ad_bg_v2 = 2131231553;
        public static int x = 2131231734;

        private drawable() {}
    }

    public static final class id {
        public static int cp_main_game_close_button = 2131362126;
        public static int cp_main_game_description_text = 2131362127;
        public static int cp_main_game_has_more_games_button_layout = 2131362128;
        public static int cp_main_game_hasmg_download_button = 2131362129;
        public static int cp_main_game_hasmg_download_button_text = 2131362130;
        public static int cp_main_game_hasmg_moregames_button = 2131362131;
        public static int cp_main_game_hasmg_moregames_button_text = 2131362132;
        public static int cp_main_game_hasnt_more_games_button_layout = 2131362133;
        public static int cp_main_game_hasntmg_download_button = 2131362134;
        public static int cp_main_game_hasntmg_download_button_text = 2131362135;
        public static int cp_main_game_main_image = 2131362136;
        public static int cp_main_game_main_image_land = 2131362137;
        public static int cp_main_game_name_text = 2131362138;
        public static int cp_more_games_close_button = 2131362139;
        public static int cp_more_games_item_background = 2131362140;
        public static int cp_more_games_item_download_button = 2131362141;
        public static int cp_more_games_item_download_button_text = 2131362142;
        public static int cp_more_games_item_frame = 2131362143;
        public static int cp_more_games_list = 2131362144;
        public static int cp_more_games_title_text = 2131362145;
        public static int cross_promotion_main_game = 2131362147;
        public static int cross_promotion_more_games = 2131362148;
        public static int notification_icon = 2131362941;
        public static int text = 2131363185;
        public static int titie = 2131363207;

        private id() {}
    }

    public static final class layout {
        public static int cross_promotion_main_game = 2131558630;
        public static int cross_promotion_more_games = 2131558631;
        public static int cross_promotion_more_games_item = 2131558632;
        public static int ep_custom_notification = 2131558651;

        private layout() {}
    }

    public static final class string {
        public static int ad_attribution = 2132017191;
        public static int app_name = 2132017194;
        public static int error_button = 2132017372;
        public static int error_iap = 2132017373;
        public static int error_title = 2132017375;
        public static int title_activity_admob_native_ad_view_v2 = 2132017716;
        public static int title_activity_facebook_native_ad_view_v2 = 2132017717;

        private string() {}
    }

    public static final class style {
        public static int AppBaseTheme = 2132082701;
        public static int AppTheme = 2132082702;
        public static int AppTheme_AdAttribution = 2132082703;

        private style() {}
    }
}
