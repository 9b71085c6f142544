package com.velsavan.ad;

public final class R {
    private R() {
    }

    public static final class color {
        public static int btn_color_submit_text = 2131099725;
        public static int common_gray_32 = 2131099771;
        public static int common_gray_6b = 2131099772;

        private color() {
        }
    }

    public static final class drawable {
        public static int btn_bg_submit_blue = 2131231069;
        public static int ic_partner_check_box_normal = 2131231300;
        public static int ic_partner_check_box_on = 2131231301;
        public static int layout_border = 2131231324;
        public static int shadow = 2131231613;
        public static int spinner_border = 2131231639;
        public static int zad_selector_tab_color = 2131231735;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_test_device_title = 2131361894;
        public static int adpartners_count = 2131361899;
        public static int adunit_id = 2131361900;
        public static int adunit_partner = 2131361901;
        public static int autoRewardAfterSeconds = 2131361940;
        public static int auto_test_info = 2131361941;
        public static int baddevicemgr_isenabled = 2131361944;
        public static int bottom_navigation_view = 2131362016;
        public static int button_add_test_device = 2131362052;
        public static int cp_container = 2131362125;
        public static int device_id = 2131362170;
        public static int ecpm = 2131362194;
        public static int enabled_image_view = 2131362201;
        public static int fragment_zen_ad_config_placement = 2131362290;
        public static int fragment_zen_ad_floors_debugger = 2131362291;
        public static int fragment_zen_ad_partnerlist = 2131362292;
        public static int fragment_zen_ad_runtime_placement = 2131362293;
        public static int fragment_zen_ad_test_device = 2131362294;
        public static int isbidding = 2131362593;
        public static int item_root_view = 2131362596;
        public static int listitem_adtype_detail = 2131362631;
        public static int listitem_adtype_enabled = 2131362632;
        public static int listitem_placement_detail = 2131362633;
        public static int listitem_placement_isenable = 2131362634;
        public static int listitem_placement_title = 2131362635;
        public static int listitem_showbutton_show = 2131362636;
        public static int listitem_switchbutton_show = 2131362637;
        public static int listitem_title = 2131362638;
        public static int nav_host_fragment = 2131362920;
        public static int runtime_listview = 2131363056;
        public static int scroll_test_info = 2131363066;
        public static int status = 2131363149;
        public static int test_ban_partner_by_server = 2131363177;
        public static int zenad_runtime_fragment = 2131363289;
        public static int zen_test_devices = 2131363286;
        public static int partner_list_view = 2131362982;
        public static int core_nav = 2131362122;
        public static int name = 2131362912;
        public static int test_device_list = 2131363182;
        public static int partner_listview = 2131362983;
        public static int web_container = 2131363269;
        public static int zenad_config_fragment = 2131363288;
        public static int test_cache_all_app_open_ad = 2131363178;
        public static int test_cache_all_inter_ad = 2131363180;
        public static int test_cache_all_rv_ad = 2131363181;
        public static int test_cache_all_banner_ad = 2131363179;
        public static int menu = 2131362862;
        public static int ad_debug_nav = 2131361885;
        public static int ad_config_fragment = 2131361879;
        public static int ad_runtime_fragment = 2131361891;
        public static int ad_config_placement = 2131361880;
        public static int ad_config_title = 2131361881;
        public static int ad_runtime_placement = 2131361892;
        public static int ad_runtime_title = 2131361893;
        public static int config_items = 2131362105;
        public static int placement_content_list = 2131362990;
        public static int ad_floors_debugger = 2131361886;
        public static int ad_floors_debugger_list = 2131361887;
        public static int ad_partner_list = 2131361888;
        public static int ad_partner_list_title = 2131361889;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_block_partner = 2131558428;
        public static int activity_cross_promote = 2131558429;
        public static int activity_zen_ad_debug = 2131558434;
        public static int activity_zen_ad_test_device = 2131558435;
        public static int fragment_zen_ad_autotest = 2131558677;
        public static int fragment_zen_ad_config = 2131558678;
        public static int fragment_zen_ad_config_placement = 2131558679;
        public static int fragment_zen_ad_floors_debugger = 2131558680;
        public static int fragment_zen_ad_partnerlist = 2131558681;
        public static int fragment_zen_ad_runtime = 2131558682;
        public static int fragment_zen_ad_runtime_placement = 2131558683;
        public static int fragment_zen_ad_test_device = 2131558684;
        public static int item_partner = 2131558703;
        public static int listitem_adinstance = 2131558706;
        public static int listitem_adpartners = 2131558707;
        public static int listitem_adplacement = 2131558708;
        public static int listitem_adtype = 2131558709;
        public static int listitem_adunit = 2131558710;
        public static int listitem_baddevicemgr = 2131558711;
        public static int listitem_showbutton = 2131558720;
        public static int listitem_switchbutton = 2131558721;
        public static int listitem_title = 2131558722;
        public static int test_banner_position = 2131558907;
        public static int spinner_text = 2131558904;

        private layout() {
        }
    }

    public static final class navigation {
        public static int ad_debug_nav = 2131820544;

        private navigation() {
        }
    }

    public static final class string {
        public static int DD = 2132017154;
        public static int MM = 2132017155;
        public static int YYYY = 2132017163;
        public static int app_name = 2132017194;
        public static int birthday_day_label = 2132017259;
        public static int birthday_month_label = 2132017260;
        public static int birthday_year_label = 2132017261;
        public static int debug_bottom_menu_autotest = 2132017341;
        public static int debug_bottom_menu_config = 2132017342;
        public static int debug_bottom_menu_runtime = 2132017345;
        public static int enablebaddevicemgr = 2132017370;
        public static int isEnable = 2132017464;
        public static int isbidding = 2132017465;
        public static int partner = 2132017661;
        public static int select_birthday_placeholder = 2132017687;
        public static int select_birthday_title = 2132017688;
        public static int set_birthday_button_cancel = 2132017690;
        public static int set_birthday_button_ok = 2132017691;
        public static int set_birthday_desc = 2132017692;
        public static int show = 2132017693;
        public static int ad_floors_debugger = 2132017192;
        public static int sample_id = 2132017681;

        private string() {
        }
    }

    public static final class style {
        public static int ColoredButton = 2132082989;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2132083330;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen_Transparent = 2132083331;

        private style() {
        }
    }

    public static final class array {
        public static int birthday_day = 2130903041;
        public static int birthday_month = 2130903042;
        public static int birthday_year = 2130903043;

        private array() {
        }
    }

    public static final class xml {
        public static int zen_ps_ad_test_device = 2132213768;

        private xml() {
        }
    }

    public static final class menu {
        public static int zad_selector_menu = 2131689475;

        private menu() {
        }
    }
}
