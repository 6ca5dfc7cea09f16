package com.util.utiltools;

public final class R {
    public static final class anim {
        public static final int popwindow_enter=0x7f040000;
        public static final int popwindow_out=0x7f040001;
        public static final int pre_out=0x7f040002;
        public static final int set_spin=0x7f040003;
        public static final int set_spin_back=0x7f040004;
    }
    public static final class attr {
        public static final int roundColor=0x7f010000;
        public static final int roundProgressColor=0x7f010001;
        public static final int roundWidth=0x7f010002;
        public static final int textColor=0x7f010003;
        public static final int textSize=0x7f010004;
        public static final int max=0x7f010005;
        public static final int textIsDisplayable=0x7f010006;
        public static final int style=0x7f010007;
    }
    public static final class color {
        public static final int TextColorBlack=0x7f050000;
        public static final int TextColorWhite=0x7f050001;
        public static final int TextColorGray=0x7f050002;
        public static final int ToastBgColor=0x7f050003;
        public static final int btnColor=0x7f050004;
        public static final int textColorforItemTitle=0x7f050005;
        public static final int secondbtntextColor=0x7f050006;
        public static final int textColorforCheckBox=0x7f050007;
        public static final int bgColor=0x7f050008;
        public static final int downLoadTextNomal=0x7f050009;
        public static final int downLoadTextPressed=0x7f05000a;
        public static final int downLoadBackNomal=0x7f05000b;
        public static final int downLoadBackFocus=0x7f05000c;
        public static final int downLoadBackPressed=0x7f05000d;
        public static final int dialog_tiltle_blue=0x7f05000e;
        public static final int refresh_list_header_color=0x7f05000f;
        public static final int nearbuy=0x7f050011;
        public static final int bagcolor=0x7f050010;
        public static final int color_gray=0x7f050012;
        public static final int color_white=0x7f050013;
        public static final int color_black=0x7f050014;
        public static final int color_null=0x7f050015;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int text_size_base=0x7f060006;
        public static final int divide_base=0x7f060002;
        public static final int text_size_big=0x7f060007;
        public static final int divide_big=0x7f060003;
        public static final int text_size_hight=0x7f060008;
        public static final int divide_hight=0x7f060004;
        public static final int text_size_larger=0x7f060009;
        public static final int divide_larger=0x7f060005;
    }
    public static final class drawable {
        public static final int dialog_bg_click=0x7f02000c;
        public static final int dialog_bg_normal=0x7f02000d;
        public static final int dialog_button_colorlist=0x7f02000e;
        public static final int dialog_button_submit=0x7f02000f;
        public static final int dialog_cut_line=0x7f020010;
        public static final int dialog_split_h=0x7f020011;
        public static final int dialog_split_v=0x7f020012;
        public static final int ic_launcher=0x7f020026;
        public static final int popup_bg=0x7f020056;
        public static final int refresh=0x7f02005a;
        public static final int refresh_button=0x7f02005b;
        public static final int refresh_list_pull_down=0x7f02005c;
        public static final int refresh_push=0x7f02005e;
        public static final int style_edt_boder=0x7f020079;
        public static final int title=0x7f02007c;
        public static final int title_background=0x7f02007d;
        public static final int arrow_down=0x7f020003;
        public static final int arrow_up=0x7f020004;
        public static final int refresh_list_release_up=0x7f02005d;
    }
    public static final class id {
        public static final int webView=0x7f0a0025;
        public static final int AlipayTitle=0x7f0a0026;
        public static final int btn_refresh=0x7f0a0027;
        public static final int progress=0x7f0a0036;
        public static final int dialog_title=0x7f0a002e;
        public static final int dialog_message=0x7f0a0030;
        public static final int dialog_divider=0x7f0a002f;
        public static final int dialog_button_group=0x7f0a0032;
        public static final int dialog_content_view=0x7f0a0031;
        public static final int dialog_split_v=0x7f0a0034;
        public static final int left_button=0x7f0a0033;
        public static final int right_button=0x7f0a0035;
        public static final int exception=0x7f0a0002;
        public static final int take_picture=0x7f0a0009;
        public static final int take_picture_btn_back=0x7f0a000a;
        public static final int take_picture_btn_sure=0x7f0a000b;
        public static final int web=0x7f0a000c;
        public static final int version_lly_check_down=0x7f0a0037;
        public static final int version_check_progress=0x7f0a0038;
        public static final int version_check_txt_down_hint=0x7f0a0039;
        public static final int version_lly_check_result=0x7f0a003a;
        public static final int version_check_txt_old_version=0x7f0a003c;
        public static final int version_check_txt_hint_old_version=0x7f0a003b;
        public static final int version_check_txt_new_version=0x7f0a003e;
        public static final int version_check_txt_hint_new_version=0x7f0a003d;
        public static final int version_check_txt_desc=0x7f0a0040;
        public static final int version_check_txt_hint_desc=0x7f0a003f;
        public static final int version_check_btn_update=0x7f0a0041;
        public static final int version_check_btn_cancel=0x7f0a0042;
        public static final int version_lly_check=0x7f0a0043;
        public static final int version_txt_check=0x7f0a0044;
        public static final int head_contentLayout=0x7f0a00dd;
        public static final int pull_to_refresh_progress=0x7f0a00db;
        public static final int load_more=0x7f0a00dc;
        public static final int head_arrowImageView=0x7f0a00de;
        public static final int head_progressBar=0x7f0a00df;
        public static final int head_tipsTextView=0x7f0a00e0;
        public static final int head_lastUpdatedTextView=0x7f0a00e1;
        public static final int mainView=0x7f0a0024;
        public static final int refresh_list_bottom_txt_hint=0x7f0a011d;
        public static final int refresh_list_header_progressbar=0x7f0a011e;
        public static final int popwindow_list_content_view=0x7f0a011f;
        public static final int refresh_list_header_txt_hint=0x7f0a0121;
        public static final int refresh_list_header_img_pull_down=0x7f0a0120;
        public static final int refresh_list_header_txt_hint_update_time=0x7f0a0122;
        public static final int refresh_list_header_txt_last_update=0x7f0a0123;
        public static final int FILL=0x7f0a0000;
        public static final int STROKE=0x7f0a0001;
        public static final int action_settings=0x7f0a0124;
    }
    public static final class layout {
        public static final int activity_exception=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_take_picture=0x7f030002;
        public static final int activity_web=0x7f030003;
        public static final int alipay=0x7f030006;
        public static final int alipay_title=0x7f030007;
        public static final int dialog_alert=0x7f03000b;
        public static final int dialog_proress=0x7f03000c;
        public static final int dialog_version_check=0x7f03000d;
        public static final int refresh_readmore_footer=0x7f030029;
        public static final int refresh_readmore_head=0x7f03002a;
        public static final int view_dialog=0x7f03003d;
        public static final int view_frefresh_list_bottom=0x7f03003e;
        public static final int view_popwindow=0x7f03003f;
        public static final int view_refresh_list_header=0x7f030040;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int action_settings=0x7f070002;
        public static final int confirm_title=0x7f070003;
        public static final int ensure=0x7f070004;
        public static final int cancel=0x7f070005;
        public static final int content_description_icon=0x7f070006;
        public static final int refresh=0x7f070007;
        public static final int processing=0x7f070008;
        public static final int download=0x7f070009;
        public static final int download_fail=0x7f07000a;
        public static final int cancel_install_msp=0x7f07000b;
        public static final int cancel_install_alipay=0x7f07000c;
        public static final int redo=0x7f07000d;
        public static final int install_msp=0x7f07000e;
        public static final int install_alipay=0x7f07000f;
        public static final int refresh_list_header_pull_down=0x7f070010;
        public static final int refresh_list_header_release_refresh=0x7f070011;
        public static final int refresh_list_header_loading_now=0x7f070012;
        public static final int refresh_list_header_last_update=0x7f070013;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int style_popu_window=0x7f080002;
        public static final int loading_dialog=0x7f080003;
        public static final int CustomDialogStyle=0x7f080004;
        public static final int ContentOverlay=0x7f080005;
    }
    public static final class styleable {
        public static final int[] RoundProgressBar={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007};
        public static final int RoundProgressBar_roundColor=0;
        public static final int RoundProgressBar_roundProgressColor=1;
        public static final int RoundProgressBar_roundWidth=2;
        public static final int RoundProgressBar_textColor=3;
        public static final int RoundProgressBar_textSize=4;
        public static final int RoundProgressBar_max=5;
        public static final int RoundProgressBar_textIsDisplayable=6;
        public static final int RoundProgressBar_style=7;
    }
}
