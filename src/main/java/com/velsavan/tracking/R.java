package com.velsavan.tracking;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int pack_count = 2131362974;
        public static int btn_clear_all = 2131362035;

        public static int test_event_list = 2131363183;
        public static int provider_list = 2131363035;
        public static int event_params = 2131362211;
        public static int fragment_tk_user_act_events = 2131362289;
        public static int bottom_navigation_view = 2131362016;
        public static int detail = 2131362168;
        public static int list_event_records = 2131362626;
        public static int event_name = 2131362210;
        public static int tk_runtime_title = 2131363218;
        public static int cb_is_enabled = 2131362062;
        public static int list_properties = 2131362629;
        public static int timestamp = 2131363206;
        public static int left_guideline = 2131362615;
        public static int tk_debug_dest = 2131363212;
        public static int tk_debug_title = 2131363213;
        public static int tk_runtime_dest = 2131363217;
        public static int list_package_queue = 2131362628;
        public static int fragment_tk_only_once_record = 2131362287;
        public static int list_event_providers = 2131362625;
        public static int title = 2131363208;
        public static int tk_debug_activity_nav = 2131363211;
        public static int provider_name = 2131363036;
        public static int button_send = 2131362056;
        public static int debug_functions = 2131362156;
        public static int provider_detail = 2131363034;
        public static int nav_host_fragment = 2131362920;
        public static int back_to_debug_fragment = 2131361943;
        public static int btn_test_event_trigger = 2131362043;
        public static int TKTriggerTestEventFragment = 2131361811;
        public static int content_list = 2131362115;
        public static int btn_goto_begin = 2131362038;
        public static int btn_goto_end = 2131362039;
        public static int btn_view = 2131362044;
        public static int tk_eventlogmenu_dest = 2131363216;
        public static int btn_delete = 2131362036;
        public static int btn_refresh = 2131362041;
        public static int btn_detail = 2131362037;
        public static int right_guideline = 2131363049;
        public static int toolbar = 2131363221;
        public static int tk_eventlog_item_detail_dest = 2131363214;
        public static int open_trigger_test_event_fragment = 2131362970;
        public static int fragment_tk_user_act_event_detail = 2131362288;
        public static int tk_trigger_test_event_title = 2131363219;
        public static int tk_eventloglist_dest = 2131363215;
        public static int test_event_name = 2131363184;
    }

    public static final class string {
        private string() {}

        public static int only_once_event_record = 2132017656;
        public static int debug_bottom_menu_runtime = 2132017345;
        public static int debug_bottom_menu_debug = 2132017343;
        public static int user_act_events = 2132017846;
        public static int user_act_event_detail = 2132017845;
        public static int debug_bottom_menu_eventlog = 2132017344;
        public static int app_name = 2132017194;
    }

    public static final class layout {
        private layout() {}

        public static int listitem_tkpackage = 2131558725;
        public static int listitem_tktestevent = 2131558727;
        public static int activity_tk_debug = 2131558431;
        public static int fragment_tk_user_act_event_detail = 2131558675;
        public static int fragment_tk_eventloglist = 2131558670;
        public static int fragment_tk_user_act_events = 2131558676;
        public static int listitem_tkeventloglistitem = 2131558723;
        public static int fragment_tk_debug = 2131558668;
        public static int fragment_tk_runtime = 2131558673;
        public static int fragment_tk_eventlogdetail = 2131558669;
        public static int activity_tk_packagequeue = 2131558433;
        public static int listitem_tkruntimeprovider = 2131558726;
        public static int fragment_tk_triggertestevent = 2131558674;
        public static int fragment_tk_only_once_record = 2131558672;
        public static int activity_tk_packagedetail = 2131558432;
        public static int dialog_trigger_event = 2131558649;
        public static int listitem_tkeventlogmenuitem = 2131558724;

        public static int fragment_tk_eventlogmenu = 2131558671;
    }

    public static final class menu {
        private menu() {}

        public static int tk_bottom_nav_menu = 2131689474;
    }

    public static final class navigation {
        private navigation() {}

        public static int tk_debug_activity_nav = 2131820546;
    }

    public static final class dimen {
        private dimen() {}

        public static int text_margin = 2131166250;
    }

    public static final class array {
        private array() {}

        public static int adTypes = 2130903040;
    }
}
