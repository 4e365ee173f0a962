package com.fenletix.plugin.permission;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int fenletix_background_gray = 2131034248;
        public static final int fenletix_btn_blue = 2131034262;
        public static final int fenletix_btn_blue_pressed = 2131034263;
        public static final int fenletix_btn_gray = 2131034264;
        public static final int fenletix_dark = 2131034265;
        public static final int fenletix_title_blue = 2131034270;
        public static final int tm = 2131034520;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fenletix_autologin_textsize = 2131099842;
        public static final int fenletix_common_textsize_l = 2131099843;
        public static final int fenletix_common_textsize_m = 2131099844;
        public static final int fenletix_common_textsize_s = 2131099845;
        public static final int fenletix_common_title_height = 2131099846;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int fenletix_calendar = 2131165313;
        public static final int fenletix_camera = 2131165314;
        public static final int fenletix_checkbox_bg = 2131165315;
        public static final int fenletix_checkbox_normal = 2131165316;
        public static final int fenletix_checkbox_sel = 2131165317;
        public static final int fenletix_contacts = 2131165318;
        public static final int fenletix_corner_button = 2131165319;
        public static final int fenletix_corner_button_normal = 2131165320;
        public static final int fenletix_corner_button_pressed = 2131165321;
        public static final int fenletix_corner_gray = 2131165322;
        public static final int fenletix_corner_title = 2131165323;
        public static final int fenletix_dialog_corner_bg = 2131165324;
        public static final int fenletix_location = 2131165325;
        public static final int fenletix_microphone = 2131165326;
        public static final int fenletix_phone = 2131165327;
        public static final int fenletix_sensors = 2131165328;
        public static final int fenletix_sms = 2131165329;
        public static final int fenletix_storage = 2131165330;
        public static final int fenletix_title_back = 2131165331;
        public static final int fenletix_title_left_bg = 2131165332;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fenletix_btn_ok = 2131230945;
        public static final int fenletix_p_back = 2131230948;
        public static final int fenletix_p_title = 2131230949;
        public static final int fenletix_p_titlebar = 2131230950;
        public static final int fenletix_p_webprotocol = 2131230951;
        public static final int fenletix_permission_gridview = 2131230952;
        public static final int fenletix_permission_item_bg = 2131230953;
        public static final int fenletix_permission_item_img = 2131230954;
        public static final int fenletix_permission_item_name = 2131230955;
        public static final int fenletix_permission_item_wrapper = 2131230956;
        public static final int fenletix_protocol_addr = 2131230957;
        public static final int fenletix_protocol_addr2 = 2131230958;
        public static final int fenletix_protocol_cancel = 2131230959;
        public static final int fenletix_protocol_checkbox = 2131230960;
        public static final int fenletix_protocol_ok = 2131230961;
        public static final int fenletix_protocol_tip_layout = 2131230962;
        public static final int u8_agree = 2131231464;
        public static final int u8_no_agree = 2131231465;
        public static final int u8_protocol_webview = 2131231466;
        public static final int u8_webview_protocol = 2131231467;

        private id() {
        }
    }

    public static final class layout {
        public static final int fenletix_permission_dialog_layout = 2131427385;
        public static final int fenletix_permission_grid_item = 2131427386;
        public static final int fenletix_permission_gridview_layout = 2131427387;
        public static final int fenletix_protocol_confirm_layout = 2131427388;
        public static final int fenletix_protocol_dialog_layout = 2131427389;
        public static final int fenletix_protocol_webview = 2131427390;
        public static final int fenletix_protocol_webview_content = 2131427391;

        private layout() {
        }
    }

    public static final class string {
        public static final int fenletix_permission_confirm_cancel = 2131689615;
        public static final int fenletix_permission_confirm_ok = 2131689616;
        public static final int fenletix_permission_confirm_title = 2131689617;
        public static final int fenletix_permission_confirm_txt1 = 2131689618;
        public static final int fenletix_permission_confirm_txt2 = 2131689619;
        public static final int fenletix_permission_desc = 2131689620;
        public static final int fenletix_permission_exit_tip = 2131689621;
        public static final int fenletix_permission_ok = 2131689622;
        public static final int fenletix_permission_protocol = 2131689623;
        public static final int fenletix_permission_read = 2131689624;
        public static final int fenletix_permission_tip = 2131689625;
        public static final int fenletix_permission_title = 2131689626;
        public static final int identifier_hiad_str_2 = 2131689669;
        public static final int identifier_hiad_str_3 = 2131689670;

        private string() {
        }
    }

    public static final class style {
        public static final int fenletix_common_divide = 2131755744;
        public static final int fenletix_common_title = 2131755745;
        public static final int fenletix_permission_dialog = 2131755746;

        private style() {
        }
    }
}
