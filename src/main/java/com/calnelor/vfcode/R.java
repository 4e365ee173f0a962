package com.calnelor.vfcode;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int vf333 = 2131034523;
        public static final int vf3B4147 = 2131034524;
        public static final int vf51c024 = 2131034525;
        public static final int vffa5e59 = 2131034526;
        public static final int vftran = 2131034527;
        public static final int vfwhite = 2131034528;

        private color() {
        }
    }

    public static final class drawable {
        public static final int vfbg_default = 2131165500;
        public static final int vfdot_bg = 2131165501;
        public static final int vfdrag_btn_error = 2131165502;
        public static final int vfdrag_btn_n = 2131165503;
        public static final int vfdrag_btn_success = 2131165504;
        public static final int vfdrag_error = 2131165505;
        public static final int vfdrag_flash = 2131165506;
        public static final int vfdrag_seek_progress = 2131165507;
        public static final int vfdrag_seek_progress_fail = 2131165508;
        public static final int vfdrag_seek_progress_success = 2131165509;
        public static final int vfdrag_seek_thumb = 2131165510;
        public static final int vfdrag_success = 2131165511;
        public static final int vfet_delete = 2131165512;
        public static final int vfgreen_14 = 2131165513;
        public static final int vfgrey_14 = 2131165514;
        public static final int vficon_refresh = 2131165515;
        public static final int vfred_14 = 2131165516;
        public static final int vfselector_btn_bg = 2131165517;
        public static final int vfshape_btn_bg_press = 2131165518;
        public static final int vfshape_btn_bg_unpress = 2131165519;
        public static final int vfshape_dot_bg = 2131165520;
        public static final int vfshape_et_bg = 2131165521;
        public static final int vftoast_dialog_bg = 2131165522;
        public static final int vfwhite_2 = 2131165523;
        public static final int vfword_res_error = 2131165524;
        public static final int vfword_res_success = 2131165525;

        private drawable() {
        }
    }

    public static final class id {
        public static final int card_cover = 2131230839;
        public static final int dragView = 2131230902;
        public static final int drag_fl_content = 2131230903;
        public static final int drag_iv_block = 2131230904;
        public static final int drag_iv_cover = 2131230905;
        public static final int drag_iv_cover_def = 2131230906;
        public static final int drag_sb = 2131230907;
        public static final int drag_tv_tips = 2131230908;
        public static final int drag_tv_tips2 = 2131230909;
        public static final int drag_v_flash = 2131230910;
        public static final int iv_block_res = 2131230993;
        public static final int iv_delete = 2131230994;
        public static final int iv_refresh = 2131230995;
        public static final int iv_result = 2131230996;
        public static final int ll_block_res = 2131231014;
        public static final int ll_result = 2131231015;
        public static final int message = 2131231051;
        public static final int rl_pb = 2131231132;
        public static final int rl_pb_word = 2131231133;
        public static final int tv_block_res = 2131231448;
        public static final int tv_result = 2131231453;
        public static final int wordView = 2131231483;
        public static final int word_fl_content = 2131231484;
        public static final int word_iv_cover = 2131231485;

        private id() {
        }
    }

    public static final class layout {
        public static final int vfcustom_toast = 2131427521;
        public static final int vfdialog_block = 2131427522;
        public static final int vfdialog_word_captcha = 2131427523;
        public static final int vfdrag_view = 2131427524;
        public static final int vfword_view = 2131427525;

        private layout() {
        }
    }

    public static final class string {
        public static final int vf_drag_tv_tip = 2131689835;
        public static final int vf_drag_tv_tip2 = 2131689836;
        public static final int vf_error = 2131689837;
        public static final int vf_loading = 2131689838;
        public static final int vf_pintu_error_tip = 2131689839;
        public static final int vf_success = 2131689840;
        public static final int vfblock_failed = 2131689841;
        public static final int vfblock_success = 2131689842;
        public static final int vfdialog_title = 2131689843;
        public static final int vfkuohao = 2131689844;
        public static final int vfload_error_refresh = 2131689845;
        public static final int vfnet_error = 2131689846;
        public static final int vfpinyu_success_tip = 2131689847;
        public static final int vfplease_click_next = 2131689848;

        private string() {
        }
    }

    public static final class style {
        public static final int vfbaseDialog = 2131755752;

        private style() {
        }
    }
}
