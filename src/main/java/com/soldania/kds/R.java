package com.soldania.kds;

public final class R {

    private R() {
    }

    public static final class anim {
        /**
         * 无动画
         */
        public static final int no_anim = 0x7f010024;

        private anim() {
        }
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int ic_launcher_background = 0x7f05005e;
        public static final int purple_200 = 0x7f050250;
        public static final int purple_500 = 0x7f050251;
        public static final int purple_700 = 0x7f050252;
        public static final int teal_200 = 0x7f05025f;
        public static final int teal_700 = 0x7f050260;
        public static final int white = 0x7f050265;

        private color() {
        }
    }

    public static final class drawable {
        public static final int common_toast_bg = 0x7f07007c;
        public static final int filter_arrow_down = 0x7f070082;
        public static final int filter_arrow_up = 0x7f070083;
        public static final int ic_back = 0x7f070084;
        public static final int ic_common_dialog_close = 0x7f070086;
        public static final int ic_common_failure = 0x7f070087;
        public static final int ic_common_input_clear = 0x7f070088;
        public static final int ic_common_success = 0x7f070089;
        public static final int ic_dish_completed = 0x7f07008a;
        public static final int ic_dish_takeaway = 0x7f07008b;
        public static final int ic_launcher_background = 0x7f07008d;
        public static final int ic_launcher_foreground = 0x7f07008e;
        public static final int ic_main_urge = 0x7f070092;
        public static final int ic_main_urge_select = 0x7f070093;
        public static final int ic_order_canceled = 0x7f070098;
        public static final int ic_order_completed = 0x7f070099;
        public static final int ic_order_status_add_pro = 0x7f07009a;
        public static final int ic_order_status_delivery = 0x7f07009b;
        public static final int ic_order_status_other = 0x7f07009c;
        public static final int ic_order_status_urge = 0x7f07009d;
        public static final int ic_order_time = 0x7f07009e;
        public static final int ic_order_time_black = 0x7f07009f;
        public static final int ic_order_type_delivery_black = 0x7f0700a0;
        public static final int ic_order_type_delivery_white = 0x7f0700a1;
        public static final int ic_order_type_dine_in_black = 0x7f0700a2;
        public static final int ic_order_type_dine_in_white = 0x7f0700a3;
        public static final int ic_order_type_self_pick_up_black = 0x7f0700a4;
        public static final int ic_order_type_self_pick_up_white = 0x7f0700a5;
        public static final int ic_order_type_takeaway_black = 0x7f0700a6;
        public static final int ic_order_type_takeaway_white = 0x7f0700a7;
        public static final int ic_pending_empty = 0x7f0700a8;
        public static final int ic_search = 0x7f0700a9;
        public static final int ic_setting = 0x7f0700aa;
        public static final int loading = 0x7f0700ab;

        private drawable() {
        }
    }

    public static final class id {

        /**
         * 提示信息
         */
        public static final int tv_msg = 0x7f0801d8;

        /**
         * 底部指示性图标
         */
        public static final int utvBottomIconView = 0x7f0801de;

        /**
         * 左侧指示性图标
         */
        public static final int utvLeftIconView = 0x7f0801df;

        /**
         * 右侧指示性图标
         */
        public static final int utvRightIconView = 0x7f0801e0;

        /**
         * 顶部指示性图标
         */
        public static final int utvTopIconView = 0x7f0801e1;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b001c;
        public static final int common_toast_view = 0x7f0b001d;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_foreground = 0x7f0d0001;
        public static final int ic_launcher_round = 0x7f0d0002;

        private mipmap() {
        }
    }

    public static final class string {
        /**
         * 上午
         */
        public static final int am = 0x7f0f001e;
        public static final int app_name = 0x7f0f0020;
        public static final int app_version = 0x7f0f0021;
        public static final int canceled = 0x7f0f0035;
        public static final int change_order_status_tip = 0x7f0f0037;
        public static final int clear_all = 0x7f0f003d;
        public static final int clear_all_tip = 0x7f0f003e;
        public static final int com_crashlytics_android_build_id = 0x7f0f0042;
        public static final int common_cancel = 0x7f0f0045;
        public static final int common_confirm = 0x7f0f0047;
        public static final int common_fail = 0x7f0f004c;
        public static final int common_network_error_tips = 0x7f0f0050;
        public static final int common_save = 0x7f0f0055;
        public static final int common_success = 0x7f0f0059;
        public static final int completed = 0x7f0f0061;
        public static final int completed_empty = 0x7f0f0062;
        public static final int filter_all = 0x7f0f0073;
        public static final int filter_delivery = 0x7f0f0074;
        public static final int filter_dine_in = 0x7f0f0075;
        public static final int filter_self_pick_up = 0x7f0f0076;
        public static final int filter_takeaway = 0x7f0f0077;
        public static final int gcm_defaultSenderId = 0x7f0f0078;
        public static final int google_api_key = 0x7f0f0079;
        public static final int google_app_id = 0x7f0f007a;
        public static final int google_crash_reporting_api_key = 0x7f0f007b;
        public static final int google_storage_bucket = 0x7f0f007c;
        public static final int login_device_lock = 0x7f0f0084;
        public static final int login_device_lock_tip = 0x7f0f0085;
        public static final int login_status_has_expired = 0x7f0f0088;
        public static final int min = 0x7f0f00ae;
        public static final int more_products = 0x7f0f00af;
        public static final int network_disconnect = 0x7f0f00e9;
        public static final int not_completed = 0x7f0f011c;
        public static final int notice = 0x7f0f011e;
        public static final int notice_cancel_tip = 0x7f0f011f;
        public static final int notification = 0x7f0f0120;
        public static final int ok = 0x7f0f0122;
        public static final int order_delivery = 0x7f0f0129;
        public static final int order_new = 0x7f0f012e;
        public static final int order_new_products = 0x7f0f012f;
        public static final int order_pick_up = 0x7f0f0131;
        public static final int order_urge = 0x7f0f0139;
        public static final int orders_completed = 0x7f0f013b;
        public static final int orders_pending = 0x7f0f013c;
        public static final int pending = 0x7f0f0167;
        public static final int pending_empty = 0x7f0f0168;
        public static final int pick_up_need_cutlery = 0x7f0f0169;
        public static final int pick_up_no_need_cutlery = 0x7f0f016a;
        /**
         * 下午
         */
        public static final int pm = 0x7f0f016e;
        public static final int project_id = 0x7f0f0215;
        public static final int search_hint = 0x7f0f0219;
        public static final int setting = 0x7f0f021c;
        public static final int setting_activate_time = 0x7f0f021d;
        public static final int setting_basic_info = 0x7f0f021e;
        public static final int setting_device_name = 0x7f0f021f;
        public static final int setting_new_orders_arrive = 0x7f0f0220;
        public static final int setting_play_sound = 0x7f0f0221;
        public static final int setting_red_time = 0x7f0f0222;
        public static final int setting_save_tip = 0x7f0f0223;
        public static final int setting_time_alert = 0x7f0f0224;
        public static final int setting_yellow_time = 0x7f0f0225;
        public static final int sign_in = 0x7f0f0226;
        public static final int sign_in_tip = 0x7f0f0227;
        public static final int sign_in_title = 0x7f0f0228;
        public static final int sign_out = 0x7f0f0229;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_KDS = 0x7f100208;

        private style() {
        }
    }

    public static final class xml {
        public static final int app_debug_network_config = 0x7f120000;
        public static final int file_paths = 0x7f120001;

        private xml() {
        }
    }
}
