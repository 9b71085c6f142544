package com.lorvetor.solitaire.landscape;

public final class R {

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903044;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903045;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903046;

        private array() {
        }
    }

    public static final class color {
        public static int chat_input_text = 2131099734;
        public static int common_gray_83 = 2131099773;
        public static int common_green = 2131099774;
        public static int progress_bar = 2131100609;
        public static int white = 2131100658;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131231291;
        public static int notification_bg = 2131231556;
        public static int notify_icon = 2131231567;
        public static int push_ads = 2131231590;
        public static int push_begin = 2131231591;
        public static int push_coins = 2131231592;
        public static int push_dc = 2131231593;
        public static int push_hint1 = 2131231594;
        public static int push_hint2 = 2131231595;
        public static int push_hint3 = 2131231596;
        public static int push_hint4 = 2131231597;
        public static int push_hint5 = 2131231598;
        public static int push_icon = 2131231599;
        public static int push_lb1 = 2131231600;
        public static int push_lb2 = 2131231601;
        public static int push_lb5 = 2131231602;
        public static int push_level = 2131231603;
        public static int push_recall1 = 2131231604;
        public static int push_recall2 = 2131231605;
        public static int push_recall3 = 2131231606;
        public static int push_recall5 = 2131231607;
        public static int push_sale = 2131231608;
        public static int push_weekly_rank_reward = 2131231609;
        public static int push_weekly_rank_start = 2131231610;
        public static int round_icon = 2131231611;
        public static int splash = 2131231640;
        public static int splash_background = 2131231641;

        private drawable() {
        }
    }

    public static final class id {
        public static int infoImg = 2131362380;
        public static int ll_root = 2131362640;
        public static int tv_content_text = 2131363237;
        public static int tv_content_title = 2131363238;
        public static int word_gift_icon = 2131363277;

        private id() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755009;
        public static int ic_launcher_background = 2131755010;
        public static int ic_launcher_foreground = 2131755011;
        public static int ic_launcher_round = 2131755012;
        public static int ic_stat_name = 2131755013;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int applovin_settings = 2131951617;

        private raw() {
        }
    }

    public static final class string {
        public static int AdjustAppToken = 2132017152;
        public static int app_name = 2132017194;
        public static int applovinKey = 2132017196;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2132017291;
        public static int com_google_firebase_crashlytics_version_control_info = 2132017292;
        public static int facebook_app_id = 2132017434;
        public static int facebook_authorities = 2132017435;
        public static int facebook_client_token = 2132017436;
        public static int facebook_provider = 2132017437;
        public static int fb_login_protocol_scheme = 2132017441;
        public static int gcm_defaultSenderId = 2132017444;
        public static int google_api_key = 2132017445;
        public static int google_app_id = 2132017446;
        public static int google_crash_reporting_api_key = 2132017447;
        public static int google_storage_bucket = 2132017448;
        public static int project_id = 2132017669;
        public static int scheme = 2132017682;

        private string() {
        }
    }

    public static final class style {
        public static int Animation = 2132082691;
        public static int CK_Theme_AppCompat_Light_NoActionBar_FullScreen = 2132082985;
        public static int GameTheme = 2132083025;
        public static int SplashTheme = 2132083183;
        public static int TortaNixFullscreen = 2132083922;

        private style() {
        }
    }

    public static final class xml {
        public static int custom_notification = 2132213763;
        public static int file_provider_paths = 2132213764;
        public static int network_security_config = 2132213767;

        private xml() {
        }
    }

    private R() {
    }
}
