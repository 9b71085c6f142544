package com.velsavan.core;

public final class R {
    private R() {}

    public static final class color {
        public static int colorAccent = 0x7f060057;
        public static int colorPrimary = 0x7f060058;
        public static int colorPrimaryDark = 0x7f060059;

        private color() {}
    }


    public static final class drawable {
        public static int border_shadow = 0x7f08014b;
        public static int ic_close_white_18dp = 0x7f080234;
        public static int ic_close_white_24dp = 0x7f080235;
        public static int ic_close_white_36dp = 0x7f080236;
        public static int ic_close_white_48dp = 0x7f080237;
        public static int icon_delete = 0x7f08024c;

        private drawable() {}
    }


    public static final class id {
        public static int button = 0x7f0a00fe;
        public static int button_close_img = 0x7f0a0105;
        public static int checkbox = 0x7f0a0118;
        public static int content_list = 0x7f0a0143;
        public static int core_modules_fragment = 0x7f0a0147;
        public static int core_modules_list = 0x7f0a0148;
        public static int core_modules_title = 0x7f0a0149;
        public static int core_nav = 0x7f0a014a;
        public static int detail = 0x7f0a0178;
        public static int fragment_common_listview = 0x7f0a01ec;
        public static int fragment_module_issues = 0x7f0a01ee;
        public static int fragment_zen_core_modules = 0x7f0a01f7;
        public static int item_root_view = 0x7f0a0324;
        public static int ivIcon = 0x7f0a0326;
        public static int list_view = 0x7f0a0346;
        public static int module_issues_list = 0x7f0a0434;
        public static int module_open_debug_view = 0x7f0a0435;
        public static int module_title = 0x7f0a0436;
        public static int module_version = 0x7f0a0437;
        public static int name = 0x7f0a0460;
        public static int nav_host_fragment = 0x7f0a0468;
        public static int nortch_has = 0x7f0a0479;
        public static int nortch_height = 0x7f0a047a;
        public static int progressBar = 0x7f0a04d4;
        public static int section_title = 0x7f0a0507;
        public static int subtitle = 0x7f0a0555;
        public static int title = 0x7f0a0588;
        public static int user_consent_list = 0x7f0a05b0;
        public static int webview = 0x7f0a05c6;
        public static int zen_common_list = 0x7f0a05d4;
        public static int zen_module_issues = 0x7f0a05d5;
        public static int zen_web_view = 0x7f0a05d7;

        private id() {}
    }


    public static final class layout {
        public static int activity_zen_core_debug = 0x7f0d0024;
        public static int activity_zen_core_notch = 0x7f0d0025;
        public static int activity_zen_core_user_consent = 0x7f0d0026;
        public static int activity_zen_device_tool = 0x7f0d0027;
        public static int activity_zen_html = 0x7f0d0028;
        public static int activity_zen_review_debug = 0x7f0d0029;
        public static int activity_zen_web_view = 0x7f0d002a;
        public static int fragment_common_listview = 0x7f0d010a;
        public static int fragment_module_issues = 0x7f0d010b;
        public static int fragment_zen_core_modules = 0x7f0d011d;
        public static int layout_delete_imageview = 0x7f0d0130;
        public static int listitem_basicinfo = 0x7f0d0138;
        public static int listitem_basicinfo_2 = 0x7f0d0139;
        public static int listitem_basicinfo_error = 0x7f0d013a;
        public static int listitem_button = 0x7f0d013b;
        public static int listitem_button_error = 0x7f0d013c;
        public static int listitem_checkbox = 0x7f0d013d;
        public static int listitem_module = 0x7f0d013e;
        public static int listitem_section = 0x7f0d013f;

        private layout() {}
    }


    public static final class navigation {
        public static int core_nav = 0x7f110001;

        private navigation() {}
    }


    public static final class string {
        public static int TID_UI_ACCEPT = 0x7f140005;
        public static int TID_UI_IMPORTANT_NEWS = 0x7f140006;
        public static int TID_UI_PRIVACYUPDATE_DESC = 0x7f140007;
        public static int TID_UI_PRIVACYUPDATE_TITLE = 0x7f140008;
        public static int TID_UI_PRIVACY_CCPA = 0x7f140009;
        public static int TID_UI_PRIVACY_UPDATA = 0x7f14000a;
        public static int app_name = 0x7f14002a;

        private string() {}
    }


    public static final class style {
        public static int AlertDialogCustom = 0x7f150002;
        public static int AppTheme2 = 0x7f150010;
        public static int MaterialAlertDialog_Policy = 0x7f15016b;
        public static int MaterialAlertDialog_Policy_Button_Ok = 0x7f15016c;
        public static int ZENDebugTheme = 0x7f1504cf;
        public static int ZENDebugTheme_Error = 0x7f1504d0;
        public static int ZENThemeTransparent = 0x7f1504d1;

        private style() {}
    }

}
